/*
 * No-argument callback that deliberately does nothing when called.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

internal object ViolateFreezeChannelEmptyAction : Function0<Unit> {
    override fun invoke() {}
}
