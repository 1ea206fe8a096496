/*
 * Req names one message to withdraw, with -1 and empty defaults marking fields not yet set; Resp
 * carries the channel, room and a list of messages.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBMsgRollback {
    /**
     * As a data class, its equals, hashCode and copy use only these constructor fields, not any
     * BaseServiceBean state.
     */
    data class Req(
            var messageId: String = "",         //撤回的主体消息Id
            var messageType: Int = -1,          //撤回的主体消息Type
            var rollbackUid: Long = -1,         //需要撤回的Uid
            var rollbackTime: Long = -1,        //需要撤回的时间
            var cmid: String = ""               //撤回消息的cmid
        ) : BaseServiceBean()


    class Resp {
        var channelId: String = ""                         //群号
        var roomId: String = ""                            //房间号
        var messageId: String = ""                         //消息ID
        var cmid: String = ""
        var messages: List<MSChatMessageInfo> = ArrayList() //主体结构信息

    }
}
