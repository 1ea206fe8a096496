/*
 * Adds send state to the received-image holder: a resend icon for failed sends and rollback on a
 * long press of the thumbnail. update records the message and applies the send-state visibility
 * first, then runs the parent's bind, whose own progress and enable rules still apply. The
 * parent's bindLoadingState is private, so the one here is a separate method rather than an
 * override.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.view.View
import android.widget.ImageView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

class ChatImageSendMsgViewHolder(
    view: View,
    private val listener: BridgeListener
) :
    ChatImageReceiveMsgViewHolder(view) {
    private lateinit var message: IMessage

    private val resendView: ImageView = view.findViewById<ImageView>(R.id.msg_image_resend_iv)

    /**
     * Resend passes the current message with the value 2.
     */
    private val resendClickListener: View.OnClickListener = View.OnClickListener { listener.onReSend(message, 2) }

    private val resendLongClickListener: View.OnLongClickListener =
        View.OnLongClickListener {
            listener.onRollback(message)
        }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.chat_msg_image_send_item
        }
    }

    override fun update(item: IMessage) {
        this.message = item
        // Runs before super.update, so the parent's bind and the load callbacks can still change
        // progress visibility afterwards.
        bindLoadingState(item)
        super.update(item)
    }

    private fun bindLoadingState(message: IMessage) {
        resendView.setOnClickListener(resendClickListener)
        // Long-press rollback is attached only once the message is sent. The sending and failed
        // states remove it.
        when (message.status) {
            IMessage.SendStatus.SEND_DOING -> {
                resendView.visibility = View.GONE
                getLoadingProgress().visibility = View.VISIBLE
                getReportUser().setOnLongClickListener(null)
            }
            IMessage.SendStatus.SEND_FAILED -> {
                resendView.visibility = View.VISIBLE
                getLoadingProgress().visibility = View.GONE
                getReportUser().setOnLongClickListener(null)
            }
            IMessage.SendStatus.SEND_SUCCEED -> {
                resendView.visibility = View.GONE
                getLoadingProgress().visibility = View.VISIBLE
                getReportUser().setOnLongClickListener(resendLongClickListener)
            }

            else -> {}
        }
    }

}
