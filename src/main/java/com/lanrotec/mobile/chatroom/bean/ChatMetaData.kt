/*
 * Holds per-chat counters and message references shared by the chat screen, history, cache and
 * floating window; every field is plain mutable state that starts at zero, empty or null, so
 * callers must fill it themselves.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.bean.MSUser

/**
 * @描述:聊天页、阅读历史记录，缓存，悬浮窗都需要的信息列表
 */
class ChatMetaData {
    var unreadAtCount: Int = 0                                                            //新@我信息数
    var atMessages: List<AtMessage> = ArrayList()                                                      //@我信息，每条的id和发送人

    var allAtMessages: List<String?> = ArrayList()                                                  //新@信息的ID
    var unreadCount: Int = 0                                                              //新信息数
    var userInfo: MSUser? = null                                                                //对方的用户Info
    var lastMessageId: String? = null                                                     //最后一条信息的id
    var tipMsg: MSChatMessageInfo? = null                                                       //提示

    /**
     * Because it is inner, each AtMessage is tied to one ChatMetaData and must be built from an
     * instance, as meta.AtMessage().
     */
    inner class AtMessage {
        var messageId = ""
        var fromUid: Long = 0L
    }
}
