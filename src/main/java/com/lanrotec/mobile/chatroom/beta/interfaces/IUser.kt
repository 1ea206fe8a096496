/*
 * A read-only view of a chat user: id, display name, avatar and presence status.
 */
package com.lanrotec.mobile.chatroom.beta.interfaces

interface IUser {

    val id: String

    val name: String

    val avatar: String

    val onlineStatus: Status

    enum class Status {
        ONLINE, OFFLINE, OUTGOING
    }
}
