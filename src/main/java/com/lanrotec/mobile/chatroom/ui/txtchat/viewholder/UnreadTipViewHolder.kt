/*
 * Shows an unread-messages reminder row whose text is copied from the message text on each update,
 * while rollback updates leave the row as it is.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.view.View
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.base.BaseViewHolder
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

/**
 * 未读消息 提醒
 */
class UnreadTipViewHolder(view: View) : BaseViewHolder(view) {
    private val tipTv: TextView = itemView.findViewById(R.id.mc_unread_msg_tip_tv)

    override fun update(item: IMessage) {
        tipTv.text = item.text
    }

    override fun updateRollback(item: IMessage) {

    }

    companion object {
        fun getLayoutId(): Int = R.layout.chat_msg_unread_tip_item_layout
    }

}
