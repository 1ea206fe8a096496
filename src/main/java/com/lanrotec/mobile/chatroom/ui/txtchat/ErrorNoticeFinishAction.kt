package com.lanrotec.mobile.chatroom.ui.txtchat

/**
 * Finishes the host activity after the error notice dialog when the room type is 2.
 */
internal class ErrorNoticeFinishAction(private val fragment: TxtChatRoomFragment) : Function0<Unit> {
    override fun invoke() {
        // Other room types do nothing here; ErrorObserver already quits type 1 rooms from the
        // fragment.
        if (fragment.getRoomInfo().type == 2) {
            val activity = fragment.getActivity()
            if (null != activity) {
                activity.finish()
            }
        }
    }
}
