/*
 * Lists chat members for selection. setMembers replaces the list, leaving out the signed-in user,
 * and refreshes the view; onBindViewHolder fills each row, and a tap hands that row's member to
 * the click listener. Rows whose status is 8 or 9 show a tip string where the avatar would be.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.yy.mobile.framework.widget.SimpleCircleImageView
import tv.athena.auth.api.AuthStore
import tv.athena.util.RuntimeInfo

class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val members = ArrayList<MSMember>()
    /**
     * Must be set through setClickListener before any row is tapped, since reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: OnMemberClickListener

    interface OnMemberClickListener {
        fun onMemberClick(member: MSMember)
    }

    fun setClickListener(event: OnMemberClickListener) {
        clickListener = event
    }

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_like_query_item, parent, false)
        return MemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val member = members[position] ?: return
        val vh = holder as MemberViewHolder
        vh.nameText.text = member.nickName
        // Holders are recycled, so every branch sets the visibility of all three views: a row
        // reused from a tip row gets its avatar back, and the reverse.
        when (member.status) {
            8 -> {
                vh.avatar.visibility = View.GONE
                vh.avatarText.visibility = View.GONE
                vh.tipText.visibility = View.VISIBLE
                vh.tipText.text = RuntimeInfo.getAppContext().getString(R.string.tip_at_everyone)
            }
            9 -> {
                vh.avatar.visibility = View.GONE
                vh.avatarText.visibility = View.GONE
                vh.tipText.visibility = View.VISIBLE
                vh.tipText.text = RuntimeInfo.getAppContext().getString(R.string.tip_at_here)
            }
            else -> {
                vh.avatar.visibility = View.VISIBLE
                vh.avatarText.visibility = View.VISIBLE
                vh.tipText.visibility = View.GONE
                AvatarLoader.loadMemberAvatar(member, vh.avatar, vh.avatarText)
            }
        }
        // The listener field is read at tap time, so a later setClickListener call also affects
        // rows that are already bound.
        vh.itemView.setOnClickListener { clickListener.onMemberClick(member) }
    }

    /**
     * Synchronized on the adapter, so concurrent calls don't interleave the clear and the add.
     * Example: three members, one with the current user's uid, yield two rows.
     */
    @Synchronized
    fun setMembers(list: List<MSMember>) {
        members.clear()
        members.addAll(list.filterNot { it.uid == AuthStore.getUserId() })
        notifyDataSetChanged()
    }

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: SimpleCircleImageView = itemView.findViewById(R.id.iv_avatar)
        val avatarText: TextView = itemView.findViewById(R.id.tv_avatar)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val tipText: TextView = itemView.findViewById(R.id.tv_tip)
    }

}
