/*
 * Declares the chat room operations: joining channels, loading rooms and messages, sending text,
 * video and files, leaving rooms and recalling messages. Each one reports back through a
 * ResultCallback instead of returning a value. Implementations override only the operations they
 * serve, and the default bodies never invoke the callback.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.home.api.MSRoomInfo

/**
 * Source of chat room data. Every operation except [clear] does nothing by default.
 */
interface ChatRoomDataSource {

    fun joinChannel(channelId: String, callback: ResultCallback) {}

    fun loadRoomInfo(room: MSRoomInfo, callback: ResultCallback) {}

    fun sendMessage(room: MSRoomInfo, list: List<MSMember>?, msgTxt: String, uuid: String, callback: ResultCallback) {}

    fun sendVideo(context: Context, room: MSRoomInfo, uuid: String, path: String,
                  localCoverPath: String, wrapper: VideoInfoWrapper?, callback: ResultCallback) {}

    fun sendFile(context: Context, room: MSRoomInfo, uuid: String, path: String, callback: ResultCallback) {}

    fun loadMessages(room: MSRoomInfo, messgeId: String, offset: Int, limit: Int, callback: ResultCallback) {}

    fun leaveRoom(room: MSRoomInfo, callback: ResultCallback) {}

    fun loadRooms(callback: ResultCallback) {}

    fun loadRoomPage(roomId: String, page: Int, callback: ResultCallback) {}

    fun leaveRoomById(roomId : String, callback: ResultCallback) {}

    fun loadRoom(roomId : Long, callback: ResultCallback) {}

    fun subscribeRoom(channelId: String, roomId: String, count: Int, callback: ResultCallback) {}

    fun recallMessage(room: MSRoomInfo, messageId: String, cmid: String, callback: ResultCallback) {}

    /**
     * The only member without a body, so every implementation must supply it; the repository below
     * calls it on both of its sources.
     */
    fun clear()
}
