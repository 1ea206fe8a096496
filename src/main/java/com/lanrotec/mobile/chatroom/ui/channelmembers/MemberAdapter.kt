/*
 * Backs a RecyclerView of channel members from one flat list, where each row's kind comes from the
 * member's status. getItemViewType turns the status into a view type, createHolder picks the
 * holder for that type, and bindHolder passes the member at the same position to that holder's
 * bind. Rows are only appended, through addMembers. getMentionMembers reuses the list to build
 * mention candidates and adds two synthetic entries when the messenger service reports the user as
 * owner or admin for the channel.
 */
package com.lanrotec.mobile.chatroom.ui.channelmembers

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.ui.channelmembers.holder.MemberViewHolder
import com.lanrotec.mobile.chatroom.ui.channelmembers.holder.OfflineTitleViewHolder
import com.lanrotec.mobile.chatroom.ui.channelmembers.holder.OnlineTitleViewHolder
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.holder.EmptyMemberViewHolder
import com.lanrotec.mobile.framework.holder.MemberViewHolder as BaseMemberViewHolder

/**
 * Channel members adapter
 */
class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every position lookup indexes this list directly, so it may only change alongside a matching
     * notify call.
     */
    private val members: MutableList<MSMember> = mutableListOf()

    private val commessenger: IComMessenger? by lazy {
        tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java)
    }

    /**
     * The cast holds because createHolder's return type is the framework member holder for every
     * view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindHolder(holder as BaseMemberViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): BaseMemberViewHolder = when (viewType) {
        5 -> OnlineTitleViewHolder(parent)
        6 -> OfflineTitleViewHolder(parent)
        7 -> EmptyMemberViewHolder(parent, R.layout.item_channel_members_divider)
        else -> MemberViewHolder(parent)
    }

    override fun getItemCount(): Int = members.size

    fun bindHolder(holder: BaseMemberViewHolder, position: Int) =
        holder.bind(members[position])

    // The view type follows the member status; ordinary members fall back to the member row
    override fun getItemViewType(position: Int): Int =
        when (members[position].status) {
            // Statuses 2, 3 and 4 share type 4, which createHolder sends to the member row, as it
            // does -1; 5, 6 and 7 keep their own types.
            2, 3, 4 -> {
                4
            }
            5 -> 5
            6 -> 6
            7 -> 7
            else -> -1
        }

    fun addMembers(values: List<MSMember>) {
        // Size is read before addAll so the notification covers exactly the new tail, e.g. 10 rows
        // plus 3 new ones inserts positions 10 to 12.
        val start = members.size
        members.addAll(values)
        notifyItemRangeInserted(start, values.size)
    }

    /**
     * Get mention members in this channel
     * @param channelId the channel id
     */
    fun getMentionMembers(channelId: String): List<MSMember> {
        // Keeping status below 5 drops the header and divider rows typed 5 to 7.
        val mention =
            members.filter {data->
                data.status<5
                }.toMutableList()

        val allMember = MSMember().apply {
            status = 8
            nickName =
                tv.athena.util.RuntimeInfo.sAppContext.getString(R.string.at_everyone)
            uid = 1
        }

        val hereMember = MSMember().apply {
            status = 9
            nickName =
                tv.athena.util.RuntimeInfo.sAppContext.getString(R.string.at_here)
            uid = 2
        }

        // A null service skips this; otherwise each insert at index 0 pushes the previous head
        // down, so the list starts with the everyone entry, then the here entry.
        if (commessenger?.isOwnOrAdmin(channelId)==true) {
            mention.add(0, hereMember)
            mention.add(0, allMember)
        }
        return mention
    }
}
