/*
 * Binds chat messages to view holders built by ViewHolderFactory and passes the bridge listener
 * along, then uses each message's status to choose the rollback update or the normal one.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.view.ViewGroup
import com.lanrotec.mobile.chatroom.beta.base.BaseChatRVAdapter
import com.lanrotec.mobile.chatroom.beta.base.BaseViewHolder
import com.lanrotec.mobile.chatroom.beta.interfaces.BridgeListener
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage

class ChatTextAdapter: BaseChatRVAdapter<IMessage>() {

    private var bridgeListener: BridgeListener? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // setBridgeListener must be called before the first holder is created, or the non-null
        // assertion throws.
        return ViewHolderFactory(parent.context).createViewHolder(parent, viewType, bridgeListener!!)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, position: Int) {
        val message = getDataItem(position)
        if (message.status == IMessage.SendStatus.ROLLBACK) {
            holder.updateRollback(message)
        } else {
            holder.update(message)
        }
    }

    fun setBridgeListener(listener: BridgeListener) {
        bridgeListener = listener
    }
}
