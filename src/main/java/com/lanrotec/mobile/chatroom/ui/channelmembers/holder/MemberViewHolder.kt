/*
 * Shows one member row with the member's name and avatar, and attaches a long press that opens a
 * report menu for anyone other than the signed-in user. bind stores the member in user, and the
 * long-press listener reads that field when it fires, so a recycled row reports whoever was bound
 * to it last.
 */
package com.lanrotec.mobile.chatroom.ui.channelmembers.holder

import android.support.constraint.ConstraintLayout
import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.holder.MemberViewHolder as BaseMemberViewHolder
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.DialogHelper
import com.yy.mobile.framework.widget.SimpleCircleImageView

/**
 * Channel member view holder
 */
class MemberViewHolder constructor(
    private val parent: ViewGroup
) : BaseMemberViewHolder(parent, R.layout.item_channel_members) {

    private val avatarView: SimpleCircleImageView = itemView.findViewById(R.id.iv_avatar)
    private val avatarText: TextView = itemView.findViewById(R.id.tv_avatar)
    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val memberLayout: ConstraintLayout = itemView.findViewById(R.id.ll_member)
    private val avatarBackgrounds = intArrayOf(
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_1,
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_2,
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_3,
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_4,
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_5,
        com.fentezo.hagotv.framework.R.drawable.big_bg_avatar_6
    )
    /**
     * Set only by a non-null bind, in the same call that attaches the long-press listener, so the
     * listener never reads it uninitialised.
     */
    lateinit var user: MSMember

    override fun bind(member: MSMember?) {
        // A null member leaves the previous name, avatar and listener in place.
        member?.let {
            user = member
            nameView.text = user.nickName
            AvatarLoader.instance.loadMemberAvatar(
                member, avatarView, avatarText
            )
            memberLayout.setOnLongClickListener {
                if (user.uid != tv.athena.auth.api.AuthStore.getUserId()) {
                    DialogHelper(itemView.context).showReportMenu(
                        MsReportInfo(
                            0,
                            uid = user.uid
                        ), user.nickName, user.uid
                    )
                }
                // Returning true consumes the long press, including on one's own row where no menu
                // opens.
                true
            }
        }
    }

}
