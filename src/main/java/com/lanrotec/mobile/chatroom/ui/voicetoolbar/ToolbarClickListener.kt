/*
 * Adapts a lambda to View.OnClickListener, forwarding each clicked view, which may be null.
 */
package com.lanrotec.mobile.chatroom.ui.voicetoolbar

import android.view.View

class ToolbarClickListener(private val handler: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        handler.invoke(v)
    }
}
