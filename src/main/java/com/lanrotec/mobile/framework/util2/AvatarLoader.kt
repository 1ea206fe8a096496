package com.lanrotec.mobile.framework.util2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.bean.MSUser
import com.yy.mobile.framework.utils.GlideUtils
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthStore

/**
 * Shows a user's or a channel's picture; without a picture, the first letter of the name on one of
 * six coloured backgrounds, picked by the id.
 */
object AvatarLoader {

    @JvmStatic
    val instance: AvatarLoader
        get() = this

    private val backgrounds = intArrayOf(
        R.drawable.big_bg_avatar_1, R.drawable.big_bg_avatar_2, R.drawable.big_bg_avatar_3,
        R.drawable.big_bg_avatar_4, R.drawable.big_bg_avatar_5, R.drawable.big_bg_avatar_6
    )

    fun loadMemberAvatar(member: MSMember, imageView: ImageView, textView: TextView) {
        load(member.photoUrl, member.uid.toString(), member.nickName, imageView, textView)
    }

    fun loadChannelImage(channelId: String?, photoUrl: String?, channelName: String?, extendInfo: String?,
                         imageView: ImageView, textView: TextView) {
        load(photoUrl, channelId, channelName, imageView, textView)
    }

    fun loadAvatarByUserId(url: String?, uid: Long, name: String?, imageView: ImageView, textView: TextView) {
        load(url, uid.toString(), name, imageView, textView)
    }

    fun loadAccountAvatar(account: Account?, imageView: ImageView, textView: TextView) {
        load(account?.headUrl?.toString(), account?.userId?.toString(), account?.name, imageView, textView)
    }

    fun loadCurrentAvatar(imageView: ImageView, textView: TextView) {
        loadAccountAvatar(AuthStore.getAccount(), imageView, textView)
    }

    fun loadUserAvatar(user: MSUser, imageView: ImageView, textView: TextView) {
        load(user.photoUrl, user.uid.toString(), user.nickName, imageView, textView)
    }

    private fun load(url: String?, id: String?, name: String?, imageView: ImageView, textView: TextView) {
        if (!url.isNullOrBlank()) {
            textView.visibility = View.GONE
            GlideUtils.loadImage(imageView, url)
        } else {
            GlideUtils.cancelImageLoad(imageView)
            imageView.setImageResource(backgrounds[Math.floorMod((id ?: "").hashCode(), backgrounds.size)])
            textView.visibility = View.VISIBLE
            textView.text = name?.trim()?.take(1)?.toUpperCase() ?: ""
        }
    }
}
