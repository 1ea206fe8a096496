/*
 * Acts as a pass-through chat room data source: every override except clear forwards its arguments
 * unchanged to the ChatRoomDataSource default through super, so its behavior is whatever those
 * defaults do. It holds no fields and starts no subscriptions of its own. That is why clear has
 * nothing to release and can be empty. Unlike RoomRepositoryImpl, loadRoomInfo here does not send
 * the enterRoom request itself.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.home.api.MSRoomInfo

/**
 * 聊天室内部数据仓库.
 */
class DefaultChatRoomRepository : ChatRoomDataSource {

    companion object{
        /**
         * Returns a new instance on each call rather than a shared one; since the class is
         * stateless, separate instances behave the same.
         */
        fun create(): DefaultChatRoomRepository {
            return DefaultChatRoomRepository ()
        }
    }

    /**
     * Delegates to the interface default; the callback is passed on without wrapping, so results
     * and errors reach it exactly as the default reports them.
     */
    override fun loadRoom(roomId: Long, callback: ResultCallback) {
        super.loadRoom(roomId, callback)
    }

    override fun sendFile(
        context: Context,
        room: MSRoomInfo,
        uuid: String,
        path: String,
        callback: ResultCallback
    ) {
        super.sendFile(context, room, uuid, path, callback)
    }

    override fun sendVideo(
        context: Context,
        room: MSRoomInfo,
        uuid: String,
        path: String,
        localCoverPath: String,
        wrapper: VideoInfoWrapper?,
        callback: ResultCallback
    ) {
        super.sendVideo(context, room, uuid, path, localCoverPath, wrapper, callback)
    }

    override fun loadRooms(callback: ResultCallback) {
        super.loadRooms(callback)
    }

    /**
     * Goes to the interface default rather than the EnterRoomSubscriber stream used by
     * RoomRepositoryImpl, so swapping the two repositories changes how room info is loaded.
     */
    override fun loadRoomInfo(room: MSRoomInfo, callback: ResultCallback) {
        super.loadRoomInfo(room, callback)
    }

    override fun loadMessages(
        room: MSRoomInfo,
        messgeId: String,
        offset: Int,
        limit: Int,
        callback: ResultCallback
    ) {
        super.loadMessages(room, messgeId, offset, limit, callback)
    }

    override fun recallMessage(
        room: MSRoomInfo,
        messageId: String,
        cmid: String,
        callback: ResultCallback
    ) {
        super.recallMessage(room, messageId, cmid, callback)
    }

    override fun sendMessage(
        room: MSRoomInfo,
        list: List<MSMember>?,
        msgTxt: String,
        uuid: String,
        callback: ResultCallback
    ) {
        super.sendMessage(room, list, msgTxt, uuid, callback)
    }

    override fun loadRoomPage(
        roomId: String,
        sidOfUser: Int,
        callback: ResultCallback
    ) {
        super.loadRoomPage(roomId, sidOfUser, callback)
    }

    override fun joinChannel(channelId: String, callback: ResultCallback) {
        super.joinChannel(channelId, callback)
    }

    override fun subscribeRoom(
        channelId: String,
        roomId: String,
        handle: Int,
        callback: ResultCallback
    ) {
        super.subscribeRoom(channelId, roomId, handle, callback)
    }

    override fun leaveRoom(room: MSRoomInfo, callback: ResultCallback) {
        super.leaveRoom(room, callback)
    }

    override fun leaveRoomById(roomId: String, callback: ResultCallback) {
        super.leaveRoomById(roomId, callback)
    }


    /**
     * Left empty because this class keeps no disposables or other resources between calls.
     */
    override fun clear() {
    }
}
