/*
 * Pairs a paged message-history request with its response, which echoes room and message ids
 * alongside the page of messages.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBUpMsgByPage {

    /**
     * Defaults ask for 20 rows, with -1 marking include and offset as unset.
     */
    data class Req(
        var messageId: String = "", // 后台生成的消息id
        var include: Int = -1,
        var offset: Int = -1,
        var rows: Int = 20,
    ): BaseServiceBean()

    class Resp {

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

        /**
         *  消息内容
         */
        var messages = mutableListOf<MSChatMessageInfo>()

    }

}
