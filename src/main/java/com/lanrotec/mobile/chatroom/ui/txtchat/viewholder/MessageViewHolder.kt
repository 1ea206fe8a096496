/*
 * Base for message rows that carry a sender header. It fills the nickname, the formatted send time
 * and the avatar, and for other users' messages it adds long-press reporting on the nickname and
 * avatar. When a message is rolled back, the row is replaced by a withdrawal notice. Subclasses
 * call bindMessage from their update, which also stores the message that reportUser reads when a
 * long press fires. Each path shows either the withdrawal text or the member layout and hides the
 * other.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat.viewholder

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.beta.base.BaseViewHolder
import com.lanrotec.mobile.chatroom.beta.interfaces.IMessage
import com.lanrotec.mobile.chatroom.beta.interfaces.IUser
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.DialogHelper
import com.yy.mobile.framework.utils.TimeUtils
import tv.athena.util.RuntimeInfo

abstract class MessageViewHolder(view: View) : BaseViewHolder(view) {
    private lateinit var msg: IMessage
    private val nicknameTv: TextView = view.findViewById(R.id.msg_owner_nickname_tv)
    private val sendTimeTv: TextView = view.findViewById(R.id.msg_send_time)
    private val avatarIv: ImageView = view.findViewById(R.id.avatar_iv)
    private val avatarTv: TextView = view.findViewById(R.id.avatar_tv)
    private var memberLayout: ConstraintLayout = view.findViewById(R.id.cl_member)
    private val withdrawTv: TextView = view.findViewById(R.id.withdraw_tv)

    //获取用户头像布局
    open fun getMemberLayout(): ConstraintLayout {
        return memberLayout
    }

    fun bindMessage(item: IMessage) {
        msg = item
        // The row is reset to its normal state first because holders are recycled and may still
        // show an earlier withdrawal notice.
        withdrawTv.visibility = View.GONE
        getMemberLayout().visibility = View.VISIBLE
        nicknameTv.text = item.user?.name
        val context = sendTimeTv.context
        sendTimeTv.text = TimeUtils.formatTime(context, item.createdTime)

        //加载用户头像
        val user: IUser? = item.user
        // With no user the avatar is not reloaded, so the avatar views keep whatever they last
        // showed.
        if (null != user) {
            AvatarLoader.loadAvatarByUserId(user.avatar, user.id.toLong(), user.name, avatarIv, avatarTv)
        }
        if (!item.isMe) {
            nicknameTv.setOnLongClickListener {
                reportUser()
                true
            }
            avatarIv.setOnLongClickListener {
                reportUser()
                true
            }
        }
    }

    override fun updateRollback(item: IMessage) {
        if (item.status == IMessage.SendStatus.ROLLBACK) {
            withdrawTv.visibility = View.VISIBLE
            getMemberLayout().visibility = View.GONE
            // Your own messages get the fixed withdraw_msg2 text; other people's messages get
            // withdraw_msg formatted with the sender's name, which is empty if the user is null.
            val rollbackName = if (item.isMe) {
                RuntimeInfo.sAppContext.getString(R.string.withdraw_msg2)
            } else {
                var name = item.user?.name ?: ""
                // Long nicknames are cut to 10 characters
                if (name.length > 10) {
                    // For example, a 12-character name keeps its first 10 characters plus "...",
                    // giving 13 characters, while a name of exactly 10 characters stays whole.
                    name = name.substring(0, 10) + "..."
                }
                RuntimeInfo.sAppContext.getString(R.string.withdraw_msg, name)
            }
            withdrawTv.text = rollbackName
        } else {
            withdrawTv.visibility = View.GONE
            getMemberLayout().visibility = View.VISIBLE
        }
    }

    private fun reportUser() {
        val user: IUser? = msg.user
        if (user != null && user.id.toLong() != tv.athena.auth.api.AuthStore.getUserId()) {  //自己不能举报自己
            val reportInfo = MsReportInfo(0, uid = user.id.toLong())
            val dialogHelper = DialogHelper(itemView.context)
            dialogHelper.showReportMenu(reportInfo, user.name!!, user.id.toLong())
        }
    }
}
