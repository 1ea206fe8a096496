/*
 * An ICommond paired with the "#" constant ChannelCommandStr; doAction has an empty body.
 */
package com.lanrotec.mobile.chatroom.beta.command

class ChannelCommand : ICommond {
    companion object {
        const val ChannelCommandStr = "#"
    }

    override fun doAction() {
    }
}
