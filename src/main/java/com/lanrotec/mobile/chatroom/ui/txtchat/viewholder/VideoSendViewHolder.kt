/*
 * Outgoing video row that adds a resend button and, once the video is sent, a long-press rollback
 * on the thumbnail; both forward the current message to the BridgeListener. update stores the
 * message and applies its send state before delegating to the receive-side update, whose own
 * send-state step runs afterward.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.view.View
import android.widget.ImageView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

open class VideoSendViewHolder(view: View, mListener: BridgeListener) : VideoReceiveViewHolder(view) {
    /**
     * This is separate from the base class's private msg, and the listeners below read this one,
     * so update sets it before anything else.
     */
    private lateinit var msg: IMessage
    private val tag: String = "ChatVideoSendMsgViewHolder"
    private val resendIv: ImageView = itemView.findViewById(R.id.msg_image_resend_iv)

    private val resendClickListener = View.OnClickListener {
        mListener?.onReSend(msg, 5);
    }

    private val rollbackLongClickListener = View.OnLongClickListener {
        mListener?.onRollback(msg) ?: false
    }

    override fun update(item: IMessage) {
        msg = item
        updateSendState(item)
        super.update(item)
    }

    private fun updateSendState(entry: IMessage) {
        resendIv.setOnClickListener(resendClickListener)
        when (entry.status) {
            IMessage.SendStatus.SEND_DOING -> {
                resendIv.visibility = View.GONE
                getProgressBar().visibility = View.VISIBLE
                getThumbnailView().setOnLongClickListener(null)
            }

            IMessage.SendStatus.SEND_FAILED -> {
                resendIv.visibility = View.VISIBLE
                getProgressBar().visibility = View.GONE
                getThumbnailView().setOnLongClickListener(null)
            }

            // The spinner shown here is hidden again by the base update's send-state step, which
            // hides it on SEND_SUCCEED; the rollback long-press is offered only in this state.
            IMessage.SendStatus.SEND_SUCCEED -> {
                resendIv.visibility = View.GONE
                getProgressBar().visibility = View.VISIBLE
                getThumbnailView().setOnLongClickListener(rollbackLongClickListener)
            }
            else -> {}
        }
    }

    companion object {
        fun getLayoutId(): Int = R.layout.chat_msg_video_send_item
    }

}
