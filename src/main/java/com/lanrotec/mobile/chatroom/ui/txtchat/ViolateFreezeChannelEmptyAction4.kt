package com.lanrotec.mobile.chatroom.ui.txtchat

/**
 * No-op callback; invoking it has no effect at all.
 */
internal object ViolateFreezeChannelEmptyAction4 : Function0<Unit> {
    override fun invoke() {}
}
