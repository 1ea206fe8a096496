/*
 * Zero-argument factory that builds a new ChatTextAdapter on each invocation.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

internal object ChatAdapterProvider : Function0<ChatTextAdapter> {
    override fun invoke(): ChatTextAdapter {
        return ChatTextAdapter()
    }
}
