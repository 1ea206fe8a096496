package com.lanrotec.mobile.chatroom.beta

import com.lanrotec.mobile.chatroom.beta.interfaces.IUser

/**
 * A message's sender or mentioned user as the server sends them.
 */
class User : IUser {
    var uid: Long = 0
    var nickName: String? = null
    var photoUrl: String = ""

    override val id: String get() = uid.toString()

    override val name: String get() = nickName ?: ""

    override val avatar: String get() = photoUrl

    override val onlineStatus: IUser.Status get() = IUser.Status.ONLINE
}
