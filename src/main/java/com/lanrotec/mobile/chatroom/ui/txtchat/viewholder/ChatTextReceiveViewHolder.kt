/*
 * Binds a received text message: the base class binds the shared message parts first, then the
 * message body is rendered as HTML into msg_tv; the companion supplies the layout resource.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.text.Html
import android.view.View
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.ui.view.AtBgTagHandler

class ChatTextReceiveViewHolder(view: View) : MessageViewHolder(view) {
    private val textView: TextView = view.findViewById(R.id.msg_tv)

    override fun update(item: IMessage) {
        super.bindMessage(item)

        bindText(item)
    }

    private fun bindText(message: IMessage) {
        // No image getter is passed, and tags that Html does not know are handed to
        // AtBgTagHandler.
        textView.text = Html.fromHtml(message.text, null, AtBgTagHandler())
    }

    companion object TextReceiveLayoutProvider {

        fun getLayoutRes(): Int = R.layout.chat_msg_txt_receive_item
    }
}
