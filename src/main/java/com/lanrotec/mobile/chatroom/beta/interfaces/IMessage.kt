/*
 * A read-only view of one chat message, except style, status and readStatus, which can change
 * after the message is created.
 */
package com.lanrotec.mobile.chatroom.beta.interfaces

interface IMessage {
    val messageId: String
    var style: Int
    val user: IUser
    val text: String
    val id: String
    fun getAirplaneTicket(): Any?
    val createdTime: Long
    val msgSendTime: Long
    val imageInfo: Any?
    val videoInfo: Any?

    var status: SendStatus

    var readStatus: ReadStatus
    val atUids: List<Long>?
    val atUsers: List<IUser>?

    val hyperLinkList: Any?
    val emojiCount: Int
    val richMessage: Any?

    val isMe: Boolean

    /**
     * The DOING, SUCCEED and FAILED triples cover outgoing and incoming messages, and ROLLBACK
     * marks a withdrawn message.
     */
    enum class SendStatus {
        SEND_DOING, SEND_SUCCEED, SEND_FAILED,// 发送本地消息时的状态
        RECEIVE_DOING, RECEIVE_SUCCEED, RECEIVE_FAILED,
        ROLLBACK// 撤回消息
    }

    enum class ReadStatus {
        UNREAD, READ
    }
}
