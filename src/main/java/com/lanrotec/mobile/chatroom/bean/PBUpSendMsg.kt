/*
 * Pairs a send-message request, addressed by sender and receiver uid with optional mentions, with
 * a response that echoes the room ids and both message ids.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

/**
 * 发送消息
 */
class PBUpSendMsg {

    /**
     * The message type defaults to 1, and atUids stays null rather than empty when no one is
     * mentioned.
     */
    data class Req(
        // 发送者
        var fromUid: Long = 0L,
        // 接收者
        var toUid:Long = 0L,
        // @的人
        var atUids: MutableList<Long>? = null,
        //消息文本
        var text: String = "",
        // 消息类型
        var messageType: Int = 1,
        // 消息id
        var cmid: String = ""
    ): BaseServiceBean()

    /**
     * The messages list may stay null.
     */
    class Resp {

        /**
         *  消息内容
         */
        var messages: MutableList<MSChatMessageInfo>? = null

        /**
         *  房间号
         */
        var channelId = ""

        /**
         * 房间号
         */
        var roomId = ""

        /**
         *  后台生成的消息id
         */
        var messageId = ""

        /**
         * 客户端消息唯一id
         */
        var cmid = ""
    }

}
