/*
 * Binds nothing: both update hooks are empty, so a message routed to this holder shows only the
 * static chat_msg_invalid_item layout.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.view.View
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.base.BaseViewHolder
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

/**
 * 不可见item
 */
class InvalidViewHolder(view: View) : BaseViewHolder(view) {

    override fun update(item: IMessage) {

    }

    override fun updateRollback(item: IMessage) {

    }

    companion object {
        fun getLayoutId(): Int = R.layout.chat_msg_invalid_item
    }
}
