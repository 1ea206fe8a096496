/*
 * Renders the offline section header, labelled with the nickName of the status-6 row the adapter
 * binds to it.
 */
package com.lanrotec.mobile.chatroom.ui.channelmembers.holder

import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.holder.MemberViewHolder as BaseMemberViewHolder

/**
 * Offline title view holder
 */
class OfflineTitleViewHolder constructor(
    private val parent: ViewGroup
) : BaseMemberViewHolder(parent, R.layout.item_channel_members_offline_title) {

    private val offlineText: TextView = itemView.findViewById(R.id.tv_offline)

    override fun bind(member: MSMember?) {
        // A null member sets the label to null text.
        offlineText.text = member?.nickName
    }

}
