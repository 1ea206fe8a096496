/*
 * Keeps an ordered in-memory list of voice-room members and binds each one to a card showing its
 * avatar and nickname. A long press on anyone but the signed-in user opens a report menu. Callers
 * edit the list through the public add, remove and update methods, which then trigger a rebind.
 * Duplicates are detected either by uid plus instantId or by list equality, depending on the
 * method. getMentionableMembers returns a separate copy for mention pickers.
 */
package com.lanrotec.mobile.chatroom.ui.voicechat

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.util.WaveView
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.DialogHelper
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.util.RuntimeInfo

class VoiceMemberAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val members = mutableListOf<MSMember>()
    private val popUpDialogsUtil: DialogHelper by lazy { DialogHelper(activity) }
    /**
     * When this is null, getMentionableMembers treats the user as neither owner nor admin.
     */
    private val commessenger: IComMessenger? by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_voice_room_members_item, parent, false)
        return MemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberViewHolder) {
            // The long-click listener below reads the holder's current position when it fires,
            // not the bind-time value.
            AvatarLoader.loadMemberAvatar(members[position], holder.avatarView, holder.firstNameView)
            holder.nameView.setText(members[position].nickName)

            holder.avatarView.setOnLongClickListener {
                val current = holder.adapterPosition
                // Long presses on the signed-in user's own card show nothing, but the listener
                // still returns true, so the press counts as handled.
                if (current != RecyclerView.NO_POSITION && members[current].uid != AuthStore.getUserId()) {
                    val msReportInfo = MsReportInfo(0, uid = members[current].uid)
                    popUpDialogsUtil.showReportMenu(msReportInfo, members[current].nickName, members[current].uid)
                }
                true
            }
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * Removes only the first entry with this uid, whatever its instantId. When nothing matches, it
     * returns false and skips the rebind.
     */
    fun removeMember(uid: Long): Boolean {
        val index = indexOfUid(uid)
        if (index != -1) {
            members.removeAt(index)
            notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * A match needs both uid and instantId, and the method returns right after removeAt, so
     * iteration never continues over the changed list.
     */
    fun removeMemberByInstance(uid: Long, instanceId: Long): Boolean {
        for ((index, member) in members.withIndex()) {
            if (member.uid == uid && member.instantId == instanceId) {
                members.removeAt(index)
                notifyDataSetChanged()
                return true
            }
        }
        return false
    }

    fun addMember(item: MSMember): Boolean {
        // The same uid with a different instantId counts as a new entry and is appended.
        if (indexOfMember(item.uid, item.instantId) != -1) {
            return false
        }
        members.add(item)
        notifyDataSetChanged()
        return true
    }

    fun addMembers(members: MutableList<MSMember>): Int {
        var addCount = 0
        // This removes the signed-in user from the caller's own list before adding. It then skips
        // entries already in the adapter list by equality, and rebinds even when addCount is 0.
        members.withoutUid(AuthStore.getUserId()).forEach {
            if (!this.members.contains(it)) {
                addCount++
                this.members.add(it)
            }
        }
        notifyDataSetChanged()
        return addCount
    }

    fun indexOfUid(uid: Long): Int {
        members.forEachIndexed { index, item ->
            if (item.uid == uid) return index
        }
        return -1
    }

    private fun indexOfMember(uid: Long, instanceId: Long): Int {
        members.forEachIndexed { index, item ->
            if (item.uid == uid && item.instantId == instanceId) {
                return index
            }
        }
        return -1
    }

    /**
     * Removes only the first member with this uid from the receiver and returns the receiver. The
     * labelled return exits just the run block, discarding the removed element.
     */
    private fun MutableList<MSMember>.withoutUid(uid: Long): MutableList<MSMember> {
        run ext@{
            this.forEachIndexed { index, member ->
                if (member.uid == uid) {
                    return@ext this.removeAt(index)
                }
            }
        }
        return this
    }

    fun addMemberToTop(item: MSMember) {
        // The duplicate check uses equality, unlike addMember's uid and instantId test.
        if (members.contains(item)) {
            return
        }
        members.add(0, item)
        notifyDataSetChanged()
    }

    fun updateMember(uid: Long, nickName: String, photoUrl: String) {
        for ((index, member) in members.withIndex()) {
            if (member.uid == uid) {
                member.nickName = nickName
                // An empty photoUrl keeps the current photo, while the nickname is always
                // overwritten. Only the first matching uid is updated.
                if (photoUrl != "") {
                    member.photoUrl = photoUrl
                }
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Works on a copy, so the adapter's list is untouched. For an owner or admin of channelId,
     * both pseudo-entries are inserted at index 0 in reverse order. The result therefore starts
     * with the everyone entry (uid 1), then the here entry (uid 2).
     */
    fun getMentionableMembers(channelId: String): MutableList<MSMember> {
        val members = members.toMutableList()
        val all4Member = MSMember().also {
            it.status = 8
            it.nickName = RuntimeInfo.getContext().getString(R.string.at_everyone)
            it.uid = 1
        }
        val allHere4Member = MSMember().also {
            it.status = 9
            it.nickName = RuntimeInfo.getContext().getString(R.string.at_here)
            it.uid = 2
        }
        if (commessenger?.isOwnOrAdmin(channelId) == true) {
            members.add(0, allHere4Member)
            members.add(0, all4Member)
        }
        return members
    }

    inner class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val firstNameView: TextView = itemView.findViewById(R.id.tv_first_name)
        val waveView: WaveView = itemView.findViewById(R.id.wave_view)
    }
}
