/*
 * Implements the chat room operations by handing each call to one of two injected
 * ChatRoomDataSource instances, and keeps no other state. Loads, joins, leaves, subscribes and
 * recalls reach only the remote source, each with the caller's callback wrapped in a per-method
 * forwarding class. Text and file sends call the remote source and then the local one with
 * identical arguments. Video sends first compute a cover frame on an IO thread and only then make
 * both source calls on the main thread. Because the wrappers change nothing, the caller receives
 * exactly what each source reports.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import com.fentezo.hagotv.framework.file.MediaFileUtils
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.home.api.MSRoomInfo
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Passes requests on to the remote data source; sends and [clear] go to the
 * local data source as well.
 */
class ChatRoomRepository(remoteSource: ChatRoomDataSource,
                         localSource: ChatRoomDataSource)
    : ChatRoomDataSource {

    /**
     * Every call goes to one of these two fields, which are set once at construction and never
     * replaced.
     */
    private val mRemoteSource: ChatRoomDataSource = remoteSource
    private val mLocalSource: ChatRoomDataSource = localSource

    companion object RepositoryFactory {
        /**
         * Gives the same result as calling the constructor directly, with the same argument order:
         * remote first, then local.
         */
        fun create(remoteDataSource: ChatRoomDataSource, localDataSource: ChatRoomDataSource)
                : ChatRoomRepository {
            return ChatRoomRepository(remoteDataSource, localDataSource)
        }
    }

    /**
     * The callback is wrapped only to be forwarded, so the remote source alone decides whether and
     * when it is invoked.
     */
    override fun joinChannel(channelId: String, callback: ResultCallback) {
        mRemoteSource.joinChannel(channelId, ChannelForwardCallback(callback))
    }

    override fun loadRoomInfo(room: MSRoomInfo, callback: ResultCallback) {
        mRemoteSource.loadRoomInfo(room, RoomForwardCallback(callback))
    }

    /**
     * Both sources get the same arguments, and each wraps the same caller callback. If both
     * report, the caller sees two results, in whatever order the sources deliver them.
     */
    override fun sendMessage(room: MSRoomInfo, list: List<MSMember>?, msgTxt: String, uuid: String, callback: ResultCallback) {
        mRemoteSource.sendMessage(room, list, msgTxt, uuid, MembersForwardCallback(callback))
        mLocalSource.sendMessage(room, list, msgTxt, uuid, MembersLocalForwardCallback(callback))
    }

    // The cover path is taken from the video URL off the main thread; the given localCoverPath is not used.
    override fun sendVideo(context: Context, room: MSRoomInfo, uuid: String, path: String, localCoverPath: String, wrapper: VideoInfoWrapper?, callback: ResultCallback) {
        // subscribeOn puts frame extraction on an IO thread, and observeOn brings the cover path
        // back to the main thread, so both source calls below start there.
        Single.create(VideoUrlSource(wrapper))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {
                    // Remote is started before local, both with the extracted cover path; as in
                    // sendMessage, each reports into the same caller callback.
                    coverPath -> mRemoteSource.sendVideo(context, room, uuid, path, coverPath, wrapper, object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        callback.onSuccess(data)
                    }

                    override fun onError(code: Int, throwable: MSThrowable?) {
                        callback.onError(code, throwable)
                    }

                })
            mLocalSource.sendVideo(context, room, uuid, path, coverPath, wrapper, object : ResultCallback {
                override fun onSuccess(data: Any) {
                    callback.onSuccess(data)
                }

                override fun onError(code: Int, throwable: MSThrowable?) {
                    callback.onError(code, throwable)
                }

            })
        })
    }

    /**
     * Its subscribe body runs only when the Single is subscribed, which here happens on the IO
     * scheduler. It calls onSuccess once with whatever extractVideoFrame returns for the wrapper's
     * URL, passing a null URL when the wrapper itself is null.
     */
    private class VideoUrlSource(private val wrapper : VideoInfoWrapper?) : SingleOnSubscribe<String> {
        override fun subscribe(e: SingleEmitter<String>) {
            e.onSuccess(MediaFileUtils.extractVideoFrame(wrapper?.url))
        }
    }

    /**
     * Same two-source pattern as sendMessage, with the path passed unchanged to both sources.
     */
    override fun sendFile(context: Context, room: MSRoomInfo, uuid: String, path: String, callback: ResultCallback) {
        mRemoteSource.sendFile(context, room, uuid, path, MediaForwardCallback(callback))
        mLocalSource.sendFile(context, room, uuid, path, MediaLocalForwardCallback(callback))
    }

    /**
     * offset and limit are passed through without checks, so any range rules are left to the
     * remote source.
     */
    override fun loadMessages(room: MSRoomInfo, messgeId: String, offset: Int, limit: Int, callback: ResultCallback) {
        mRemoteSource.loadMessages(room, messgeId, offset, limit, MessageRangeForwardCallback(callback))
    }

    /**
     * Leaving touches only the remote source; the local source is not called.
     */
    override fun leaveRoom(room: MSRoomInfo, callback: ResultCallback) {
        mRemoteSource.leaveRoom(room, RoomSecondForwardCallback(callback))
    }

    override fun loadRooms(callback: ResultCallback) {
        mRemoteSource.loadRooms(RootForwardCallback(callback))
    }

    override fun loadRoomPage(roomId: String, page: Int, callback: ResultCallback) {
        mRemoteSource.loadRoomPage(roomId, page, RoomIdIndexForwardCallback(callback))
    }

    override fun leaveRoomById(roomId: String, callback: ResultCallback) {
        mRemoteSource.leaveRoomById(roomId, RoomIdForwardCallback(callback))
    }

    /**
     * Takes a Long room id, unlike loadRoomPage and leaveRoomById, which take a String; the id
     * reaches the remote source unchanged.
     */
    override fun loadRoom(roomId: Long, callback: ResultCallback) {
        mRemoteSource.loadRoom(roomId, LongForwardCallback(callback))
    }

    override fun subscribeRoom(channelId: String, roomId: String, count: Int, callback: ResultCallback) {
        mRemoteSource.subscribeRoom(channelId, roomId, count, ChannelRoomForwardCallback(callback))
    }

    override fun recallMessage(room: MSRoomInfo, messageId: String, cmid: String, callback: ResultCallback) {
        mRemoteSource.recallMessage(room, messageId, cmid, MessageCmidForwardCallback(callback))
    }

    /**
     * Remote is cleared before local, so if the remote clear throws, the local source is not
     * cleared.
     */
    override fun clear() {
        mRemoteSource.clear()
        mLocalSource.clear()
    }

    /**
     * Forwards onSuccess and onError unchanged to the wrapped callback, with the same data, code
     * and throwable. Every ForwardCallback class in this file has exactly this body and differs
     * only in name and in which method uses it.
     */
    class ChannelForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }
    
    class RoomForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class MembersForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    /**
     * Used for the local half of sendMessage, so results from the local source reach the same
     * caller callback as the remote ones.
     */
    class MembersLocalForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class MessageCmidForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class MediaForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    /**
     * Local counterpart to MediaForwardCallback, used only by sendFile.
     */
    class MediaLocalForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class RoomIdForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class RoomIdIndexForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }
    
    class LongForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class ChannelRoomForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    /**
     * Used by leaveRoom, whereas leaveRoomById uses RoomIdForwardCallback.
     */
    class RoomSecondForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    class RootForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }

    /**
     * Used by loadMessages; it carries the remote result back without altering it.
     */
    class MessageRangeForwardCallback constructor(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

    }
}
