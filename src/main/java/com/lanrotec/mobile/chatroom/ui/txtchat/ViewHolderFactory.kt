/*
 * Maps an integer view type to the matching chat message view holder and inflates its layout
 * against the RecyclerView parent without attaching it. ChatTextAdapter calls createViewHolder
 * from onCreateItemViewHolder. Every sent-message holder for types 1 to 6, and the -6 ticket
 * receiver, gets the bridge listener; the other holders are built from the view alone.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrotec.mobile.chatroom.beta.base.BaseViewHolder
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatHyperSendMsgViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatImageReceiveMsgViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatImageSendMsgViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatTextReceiveViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatTextSendViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatTicketReceiveViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.ChatTicketSendViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.InvalidViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.TextReceiveViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.UnreadTipViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.VideoReceiveViewHolder
import com.lanrotec.mobile.chatroom.ui.txtchat.viewholder.VideoSendViewHolder

class ViewHolderFactory(ctx: Context) {

    private val inflater = LayoutInflater.from(ctx)

    companion object {

    }

    /**
     * The ±4660 check runs before the when, and any type not listed ends in the exception at the
     * bottom, so a new message type needs a branch here. Example: -2 and -4 both give
     * ChatImageReceiveMsgViewHolder, 2 and 4 give ChatImageSendMsgViewHolder, and 7 or -7 give the
     * same unread tip holder.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, callbackBridge: BridgeListener) : BaseViewHolder {

        if(viewType == 4660 || viewType == -4660) {
            return InvalidViewHolder(inflate(InvalidViewHolder.getLayoutId(), parent))
        }
        // negative styles are received messages, positive ones are sent messages
        when (viewType) {

            7, -7 -> return UnreadTipViewHolder(inflate(UnreadTipViewHolder.getLayoutId(), parent))


            -6 -> return ChatTicketReceiveViewHolder(inflate(ChatTicketReceiveViewHolder.ReceiveLayoutProvider.getLayoutRes(), parent), callbackBridge)


            -5 -> return VideoReceiveViewHolder(inflate(
                VideoReceiveViewHolder.getLayoutId(), parent
            ))


            -4, -2 -> return ChatImageReceiveMsgViewHolder(inflate(ChatImageReceiveMsgViewHolder.getLayoutId(), parent))


            -3 -> return TextReceiveViewHolder(inflate(TextReceiveViewHolder.getLayoutRes(), parent))


            1 -> return ChatTextSendViewHolder(inflate(ChatTextSendViewHolder.TextSendLayoutProvider.getLayoutRes(), parent), callbackBridge)


            in listOf(2, 4) -> return ChatImageSendMsgViewHolder(inflate(ChatImageSendMsgViewHolder.getLayoutId(), parent), callbackBridge)


            3 -> return ChatHyperSendMsgViewHolder(inflate(ChatHyperSendMsgViewHolder.getLayoutId(), parent), callbackBridge)


            5 -> return VideoSendViewHolder(inflate(
                VideoSendViewHolder.getLayoutId(), parent
            ), callbackBridge)


            6 -> return ChatTicketSendViewHolder(inflate(ChatTicketSendViewHolder.SendLayoutProvider.getLayoutRes(), parent), callbackBridge)


            -1 -> return ChatTextReceiveViewHolder(inflate(ChatTextReceiveViewHolder.TextReceiveLayoutProvider.getLayoutRes(), parent))
        }
        // Reached for any unmatched type, such as 0 or 8; for type 0 the message reads "style0 not
        // support".
        throw Exception("style$viewType not support")
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself. The parent is still
     * passed so the item layout's layout params are applied.
     */
    private fun inflate(layoutId: Int, parent: ViewGroup): View {
        return inflater.inflate(layoutId, parent, false)
    }
}
