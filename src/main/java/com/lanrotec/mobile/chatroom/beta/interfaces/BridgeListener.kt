/*
 * Callbacks for joining a channel, resending a message at a list position, and rolling a message
 * back.
 */
package com.lanrotec.mobile.chatroom.beta.interfaces

import com.lanrotec.mobile.framework.bean.MSLinkB4Room

interface BridgeListener {
    fun onJoinRoom(channelId: String, linkInfo: MSLinkB4Room, isSubscribed: Boolean, isPush: Boolean)
    fun onReSend(message: IMessage, position: Int)
    fun onRollback(message: IMessage): Boolean
}
