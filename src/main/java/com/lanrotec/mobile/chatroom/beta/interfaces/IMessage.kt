package com.lanrotec.mobile.chatroom.beta.interfaces

interface IMessage {
    fun getMessageId(): String
    fun getStyle(): Int
    open fun setStyle(style: Int)
    fun getUser(): IUser
    fun getText(): String
    /**
     * Nullable, unlike getMessageId, so callers must handle a missing id.
     */
    fun getId(): String?
    fun getAirplaneTicket(): Any?
    fun getCreatedTime(): Long
    fun getMsgSendTime(): Long
    fun getImageInfo(): Any?
    fun getVideoInfo(): Any?

    fun getStatus(): SendStatus
    fun setStatus(status: SendStatus)

    fun getReadStatus(): ReadStatus
    fun setReadStatus(readStatus: ReadStatus)
    /**
     * getAtUids never returns null but getAtUsers may, so null-check the users before iterating.
     */
    fun getAtUids(): List<Long>
    fun getAtUsers(): List<IUser>?

    fun getHyperLinkList(): Any?
    fun getEmojiCount(): Int
    fun getRichMessage(): Any?

    fun isMe(): Boolean

    /**
     * The send states apply to locally sent messages and the receive states to incoming ones.
     * ROLLBACK marks a withdrawn message.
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
