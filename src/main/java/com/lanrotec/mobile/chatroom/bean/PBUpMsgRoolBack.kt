/*
 * Pairs a message-retraction request with a response that repeats the room and message ids.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

/**
 * 撤回聊天消息
 */
class PBUpMsgRoolBack {

    /**
     * The negative defaults and empty ids mark values the caller left unset.
     */
    data class Req(
        var messageId : String = "",
        var messageType : Int = -1,
        var rollbackUid : Long = -1,
        var rollbackTime : Long = -1,
        var cmid : String = ""
    ): BaseServiceBean()

    /**
     * Unlike the paged query's response, messages starts as null here, so readers must check
     * before iterating.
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
