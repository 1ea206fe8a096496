/*
 * Callback that finishes the fragment's host activity, or does nothing if getActivity returns
 * null.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

internal class FinishActivityAction(private val fragment: TxtChatRoomFragment) : Function0<Unit> {
    override fun invoke() {
        var activity = fragment.getActivity()
        if (null != activity) {
            activity.finish()
        }
    }
}
