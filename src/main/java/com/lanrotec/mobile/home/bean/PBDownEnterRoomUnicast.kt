/*
 * Data holder pairing a user's profile and status with the channel, room and room type being quit.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

data class PBDownEnterRoomUnicast(
    val nickName: String = "",
    val photoUrl: String = "",
    val status: Int = 0,
    val instid: Long = 0,
    val quitChannelId: String = "",
    val quitRoomId: String = "",
    val quitRoomType: Int = 0
) : BaseServiceBean()
