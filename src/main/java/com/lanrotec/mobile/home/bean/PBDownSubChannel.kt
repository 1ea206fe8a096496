/*
 * Nullable holder pairing a channel id and user profile and status with optional channel details.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.home.api.MSChannelInfo

class PBDownSubChannel(
    val channelId: String?,
    val uid: Long?,
    val nickName: String?,
    val photoUrl: String?,
    val status: Int?,
    val channel: MSChannelInfo?
)
