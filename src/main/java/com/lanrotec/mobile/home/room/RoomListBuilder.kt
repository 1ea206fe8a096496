/*
 * Flattens rooms into one list for display, putting header items before each non-empty group.
 * combineRooms takes two groups that are already split, while groupRooms first splits a mixed list
 * by type. Both build the same header layout.
 */
package com.lanrotec.mobile.home.room

import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.MSRoomInfo

import tv.athena.util.RuntimeInfo

object RoomListBuilder {

    fun combineRooms(txtRooms: List<MSRoomInfo>, voiceRooms: List<MSRoomInfo>): List<MSRoomInfo> {
        val rooms = mutableListOf<MSRoomInfo>()
        if(txtRooms.isNotEmpty()) {
            val txtTitle = MSRoomInfo()
            txtTitle.type = 4
            txtTitle.roomName = RuntimeInfo.applicationContext.resources.getString(R.string.home_room_txt_title)
            rooms.add(txtTitle)
            rooms.addAll(txtRooms)
        }
        // A voice group gets two extra items: a type 5 item with no name, then a type 3 item named
        // with the voice title.
        if(voiceRooms.isNotEmpty()) {
            val vTitle = MSRoomInfo()
            vTitle.type = 5
            rooms.add(vTitle)

            val voiceTitle = MSRoomInfo()
            voiceTitle.type = 3
            voiceTitle.roomName = RuntimeInfo.applicationContext.resources.getString(R.string.home_room_voice_title)
            rooms.add(voiceTitle)
            rooms.addAll(voiceRooms)
        }
        return rooms
    }

    fun groupRooms(rooms: List<MSRoomInfo>): List<MSRoomInfo> {
        val groupedRooms = mutableListOf<MSRoomInfo>()

        // Rooms whose type is neither 2 nor 1 are dropped, and filter keeps the input order. For
        // types [1, 2, 2, 9] the result is the type 4 title, both type 2 rooms, the type 5 item,
        // the type 3 title and the type 1 room.
        val txtRooms = rooms.filter { it.type == 2 }
        val voiceRooms = rooms.filter { it.type == 1 }

        if(txtRooms.isNotEmpty()) {
            val txtTitle = MSRoomInfo()
            txtTitle.type = 4
            txtTitle.roomName = RuntimeInfo.applicationContext.resources.getString(R.string.home_room_txt_title)
            groupedRooms.add(txtTitle)
            groupedRooms.addAll(txtRooms)
        }
        if(voiceRooms.isNotEmpty()) {
            val vTitle = MSRoomInfo()
            vTitle.type = 5
            groupedRooms.add(vTitle)

            val voiceTitle = MSRoomInfo()
            voiceTitle.type = 3
            voiceTitle.roomName = RuntimeInfo.applicationContext.resources.getString(R.string.home_room_voice_title)
            groupedRooms.add(voiceTitle)
            groupedRooms.addAll(voiceRooms)
        }
        return groupedRooms
    }
}
