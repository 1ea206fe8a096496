/*
 * Renders the online section header, labelled with the nickName of the status-5 row the adapter
 * binds to it.
 */
package com.lanrotec.mobile.chatroom.ui.channelmembers.holder

import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.holder.MemberViewHolder as BaseMemberViewHolder

/**
 * Online title view holder
 */
class OnlineTitleViewHolder constructor(
    parent: ViewGroup
) : BaseMemberViewHolder(parent, R.layout.item_channel_members_online_title) {

    private val onlineText: TextView = itemView.findViewById(R.id.tv_online)

    override fun bind(member: MSMember?) {
        // A null member sets the label to null text.
        onlineText.text = member?.nickName
    }

}
