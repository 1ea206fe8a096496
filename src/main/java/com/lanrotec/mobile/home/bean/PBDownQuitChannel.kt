/*
 * Holds one channel-quit record: channel, room, user, kicking user and room type, with optional
 * channel details.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.home.api.MSChannelInfo

class PBDownQuitChannel(
    val channelId: String = "",
    val roomId: String?,
    val uid: Long?,
    var instid: Long = 0,
    val kickByUid: Long = 0,
    val roomType: Int?,
    var mqType:Int = 0,
    var channel: MSChannelInfo? = null
)
