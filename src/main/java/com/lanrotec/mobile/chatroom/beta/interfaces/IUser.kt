package com.lanrotec.mobile.chatroom.beta.interfaces

interface IUser {

    fun getId(): String

    fun getName(): String

    fun getAvatar(): String

    fun getOnlineStatus(): Status

    /**
     * OUTGOING is a third state besides online and offline, so every when over Status must handle
     * it.
     */
    enum class Status {
        ONLINE, OFFLINE, OUTGOING
    }
}
