/*
 * Zero-argument factory that builds a fresh MemberAdapter on each call.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

internal object AtMemberAdapterProvider : Function0<MemberAdapter> {
    override fun invoke(): MemberAdapter {
        return MemberAdapter()
    }
}
