/*
 * Extends the received ticket holder with the sender's delivery state. update records the message,
 * installs a long-click on the ticket view, sets the resend icon and progress bar from the status,
 * then runs the parent's update to fetch and bind the room.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

class ChatTicketSendViewHolder(view: View, private val bridge: BridgeListener) : ChatTicketReceiveViewHolder(view, bridge) {
    private val resendIcon: ImageView = view.findViewById(R.id.msg_resend_iv)
    private val sendingProgress: ProgressBar = view.findViewById(R.id.msg_sending_pb)

    private lateinit var msg: IMessage

    /**
     * Set before super.update; the parent's loading and fetch touch neither of these two views.
     */
    override fun update(item: IMessage) {
        msg = item

        updateSendStatus(item.status)

        super.update(item)
    }

    fun getBridge(): BridgeListener {
        return bridge
    }

    /**
     * Any status other than the three listed falls back to the in-progress look, so no earlier
     * state survives recycling.
     */
    private fun updateSendStatus(status: IMessage.SendStatus) {
        reportUser().setOnLongClickListener(longClickListener)

        // 更新转圈状态
        when (status) {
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
            else -> {
                resendIcon.visibility = View.GONE
                sendingProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads msg, which update assigns before this listener is attached; the bridge's result
     * decides whether the press is consumed.
     */
    private val longClickListener = View.OnLongClickListener {
        return@OnLongClickListener getBridge().onRollback(msg)
    }

    companion object SendLayoutProvider {

        fun getLayoutRes(): Int = R.layout.chat_msg_ticket_send_item
    }
}
