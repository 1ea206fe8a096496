/*
 * View click listener that ignores every click it receives.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
