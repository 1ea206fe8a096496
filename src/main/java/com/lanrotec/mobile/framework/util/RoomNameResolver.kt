package com.lanrotec.mobile.framework.util

import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.yy.mobile.framework.config.BasicConfig

/**
 * The name a room is shown under: its own name, or the default name of its kind when it has none.
 */
object RoomNameResolver {

    fun getRoomDisplayName(roomName: String?): String =
        if (roomName.isNullOrBlank()) string(R.string.default_txt_room_name) else roomName

    fun getRoomDisplayName(roomInfo: MSRoomInfo): String = getRoomDisplayName(roomInfo.roomName)

    fun getVoiceRoomDisplayName(roomInfo: MSRoomInfo): String =
        if (roomInfo.roomName.isNullOrBlank()) string(R.string.default_voice_room_name) else roomInfo.roomName

    private fun string(id: Int): String = BasicConfig.getInstance().appContext.getString(id)
}
