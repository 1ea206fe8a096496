/*
 * Binds a sent text message and its delivery state. update stores the message in msg, renders its
 * text as HTML, sets the resend icon and progress bar from the send status, then attaches
 * listeners that pass msg to the BridgeListener. Subclasses can override reportUser to choose
 * which TextView shows the text and takes long presses.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

open class ChatTextSendViewHolder(view: View, listener: BridgeListener) : MessageViewHolder(view) {
    private val bridge: BridgeListener = listener
    private val textView: TextView = view.findViewById(R.id.msg_tv)
    private val resendIcon: ImageView = view.findViewById(R.id.msg_resend_tv)
    private val sendingProgress: ProgressBar = view.findViewById(R.id.msg_sending_pb)
    /**
     * Assigned at the start of update, before the listeners are attached, so they read the message
     * currently bound to this recycled holder.
     */
    private lateinit var msg: IMessage

    open fun reportUser(): TextView {
        return textView
    }

    fun getBridge(): BridgeListener {
        return bridge
    }

    override fun update(item: IMessage) {
        this.msg = item
        reportUser().text = Html.fromHtml(item.text)
        updateSendStatus(item)

        resendIcon.setOnClickListener(resendClickListener)
        reportUser().setOnLongClickListener(longClickListener)

        super.bindMessage(item)
    }

    /**
     * Statuses other than the three listed leave both views as they were.
     */
    private fun updateSendStatus(message: IMessage) {
        // 更新转圈状态
        when (message.status) {
            IMessage.SendStatus.SEND_DOING -> {
                resendIcon.visibility = View.GONE
                sendingProgress.visibility = View.VISIBLE
            }
            IMessage.SendStatus.SEND_FAILED -> {
                resendIcon.visibility = View.VISIBLE
                sendingProgress.visibility = View.GONE
            }
            IMessage.SendStatus.SEND_SUCCEED -> {
                resendIcon.visibility = View.GONE
                sendingProgress.visibility = View.GONE
            }
            else -> {}
        }
    }

    private val resendClickListener = View.OnClickListener {
        // The second argument is the constant 1.
        getBridge().onReSend(msg, 1)
    }

    private val longClickListener = View.OnLongClickListener {
        // The bridge's return value decides whether the long press is consumed.
        return@OnLongClickListener getBridge().onRollback(msg)
    }

    companion object TextSendLayoutProvider {

        fun getLayoutRes(): Int = R.layout.chat_msg_txt_send_item
    }
}
