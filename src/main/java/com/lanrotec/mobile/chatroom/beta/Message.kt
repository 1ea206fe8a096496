/*
 * Wraps one MSChatMessageInfo record as an IMessage and forwards most properties to it through
 * getters, so every read reflects the current record. Only the send status and read status are
 * stored on the wrapper, and they default to sending and unread. Setting style writes through to
 * the wrapped record, so any other holder of that record sees the change.
 */
package com.lanrotec.mobile.chatroom.beta

import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.beta.interfaces.IUser
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import tv.athena.auth.api.AuthStore

class Message constructor(
  val info: MSChatMessageInfo,
  status: IMessage.SendStatus = IMessage.SendStatus.SEND_DOING,
  readStatus: IMessage.ReadStatus = IMessage.ReadStatus.UNREAD
) :
  IMessage {
  override var readStatus: IMessage.ReadStatus = readStatus
  override var status: IMessage.SendStatus = status
  override val imageInfo: Any? get() = info.cusImageInfo
  override val id: String
    get() = info.cmid
  override val messageId: String
    get() = info.messageId
  override val text: String
    get() = info.text
  override val videoInfo: VideoInfoWrapper? get() = info.cusVideoInfo

  override val createdTime: Long
    get() = info.sendTime
  /**
   * This has the same source as createdTime, since both report the record's send time.
   */
  override val msgSendTime: Long
    get() = info.sendTime
  override var style: Int
    get() = info.style
    set(value) {
      info.style = value
    }

  /**
   * The cast throws if the record's sender is null or not an IUser.
   */
  override val user: IUser
    get() = info.fromUser as IUser
  /**
   * A message counts as mine when its sender uid equals the signed-in user id from AuthStore.
   */
  override val isMe: Boolean
    get() = info.fromUid == AuthStore.getUserId()
  /**
   * A missing list becomes empty here, while atUids can still return null.
   */
  override val atUsers: List<IUser>
    get() = info.atUsers.orEmpty()
  override val atUids: List<Long>? get() = info.atUids
  override fun toString(): String {
    return "Message(info=$info, msgStatus=$status)"
  }
  override val hyperLinkList: Any?
    get() = info.cusHyperlink

  override fun getAirplaneTicket(): Any? {
    return info.cusAirplaneTicket
  }

  override val richMessage: Any?
    get() = info.rich

  override val emojiCount: Int
    get() = info.emojiCount
}
