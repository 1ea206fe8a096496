/*
 * Implements the channel and room data source by sending every operation except clear to the
 * remote source and sending clear to both sources. Each forwarding method wraps the caller's
 * callback in a new pass-through wrapper and hands it to the remote source. Results and errors
 * come back through that wrapper to the caller unchanged, on whatever thread the remote source
 * invokes them. The repository keeps no state beyond the two source references fixed at
 * construction, so the class itself imposes no order on calls.
 */
package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.home.api.MSChannelInfo

/**
 *
 * 频道回话相关业务处理
 */

class ChannelRepository(private val remoteSource: ChannelDataSource, private val localSource: ChannelDataSource) : ChannelDataSource {

    /**
     * The companion is named, so create can be called either as ChannelRepository.create or as
     * ChannelRepository.Factory.create, and it holds no state of its own.
     */
    companion object Factory {

        /**
         * The argument order must match the constructor, remote first and local second. Swapping
         * them would route every operation except clear to the wrong source.
         */
        fun create(remoteDataSource: ChannelDataSource, localDataSource: ChannelDataSource): ChannelRepository {
            // Each call builds a new repository with no caching, so two calls with the same
            // sources give two distinct instances that share those sources.
            return ChannelRepository(remoteDataSource, localDataSource)
        }
    }

    /**
     * Like every delegating method here, this returns as soon as the remote source returns. The
     * outcome reaches the caller only through the wrapped callback, whenever the remote source
     * invokes it, and the repository never reads the result itself.
     */
    override fun leaveChannel(channelId: String, callback: ResultCallback) {
        // The wrapper class chosen does not affect behavior. Every wrapper in this class forwards
        // both outcomes unchanged, so the caller receives exactly what the remote source reports.
        remoteSource.leaveChannel(channelId, LoadChannelCallback(callback))
    }

    override fun saveChannel(channel: MSChannelInfo, callback: ResultCallback) {
        remoteSource.saveChannel(channel, SaveChannelCallback(callback))
    }

    override fun quitChannel(channel: MSChannelInfo, callback: ResultCallback) {
        remoteSource.quitChannel(channel, UpdateChannelCallback(callback))
    }

    /**
     * All three strings go to the remote source exactly as given, including an empty photoURL. No
     * validation happens at this layer.
     */
    override fun updateChannelInfo(channelName: String, photoURL: String, channelId: String, callback: ResultCallback) {
        remoteSource.updateChannelInfo(channelName, photoURL, channelId, UpdateChannelProfileCallback(callback))
    }

    /**
     * type is forwarded as a raw Int, and this class gives it no meaning or range check.
     */
    override fun addBookmark(name: String, url: String, type: Int, callback: ResultCallback) {
        remoteSource.addBookmark(name, url, type, AddChannelLinkCallback(callback))
    }

    override fun loadChannelList(callback: ResultCallback) {
        remoteSource.loadChannelList(LoadAllChannelsCallback(callback))
    }

    override fun setChannelMuted(muted: Boolean, channelId: String, callback: ResultCallback) {
        remoteSource.setChannelMuted(muted, channelId, SetChannelMutedCallback(callback))
    }

    /**
     * cid, type and mode pass through untouched, so any limits on them are enforced, if at all, by
     * the remote source.
     */
    override fun createChannel(cid: String, name: String, type: Int, mode: Int, callback: ResultCallback) {
        remoteSource.createChannel(cid, name, type, mode, CreateChannelRoomCallback(callback))
    }

    override fun renameRoom(name: String, rid: String, type: Int, callback: ResultCallback) {
        remoteSource.renameRoom(name, rid, type, RenameRoomCallback(callback))
    }

    override fun removeRoom(rid: String, callback: ResultCallback) {
        remoteSource.removeRoom(rid, DeleteRoomCallback(callback))
    }

    /**
     * This is the only method that reaches localSource. Remote is cleared before local, so if
     * remoteSource.clear() throws, the local source is left as it was.
     */
    override fun clear() {
        remoteSource.clear()
        localSource.clear()
    }

    override fun subscribeChannels(ids: List<String>, callback: ResultCallback) {
        remoteSource.subscribeChannels(ids, DeleteChannelsCallback(callback))
    }

    override fun joinByLink(link: String, callback: ResultCallback) {
        remoteSource.joinByLink(link, JoinByLinkCallback(callback))
    }


    /**
     * The arguments are in the same order as joinRoom, with the muted flag placed first. password
     * is forwarded as is, including when it is empty.
     */
    override fun setRoomMuted(muted: Boolean, channelId: String, roomId: String, type: Int, password: String, callback: ResultCallback) {
        remoteSource.setRoomMuted(muted, channelId, roomId, type, password, JoinRoomCallback(callback))
    }

    override fun joinRoom(channelId: String, roomId: String, type: Int, password: String, callback: ResultCallback) {
        remoteSource.joinRoom(channelId, roomId, type, password, RequestRoomAccessCallback(callback))
    }

    override fun refreshChannel(channelId: String, callback: ResultCallback) {
        remoteSource.refreshChannel(channelId, LeaveChannelCallback(callback))
    }

    override fun updateRoom(channelId: String, roomId: String, type: Int, mode: Int, callback: ResultCallback) {
        remoteSource.updateRoom(channelId, roomId, type, mode, UpdateRoomSettingsCallback(callback))
    }

    override fun markAllRead(callback: ResultCallback) {
        remoteSource.markAllRead(LoadTotalCountCallback(callback))
    }

    /**
     * A null list is passed on as null rather than replaced with an empty list, so the remote
     * source decides what null means.
     */
    override fun loadRemindCounts(type: Int, list: List<String>?, callback: ResultCallback) {
        remoteSource.loadRemindCounts(type, list, MarkReadCallback(callback))
    }

    /**
     * A null remind is forwarded as null. channelReminds is non-null by its type, and an empty
     * list is passed on unchanged.
     */
    override fun updateReminds(remind: TotalRemind?, channelReminds: List<ChannelReminds>, callback: ResultCallback) {
        remoteSource.updateReminds(remind, channelReminds, SyncRemindsCallback(callback))
    }

    /**
     * page and size are not bounds-checked here, so zero or negative values reach the remote
     * source unchanged.
     */
    override fun loadMessages(channelId: String, page: Int, size: Int, callback: ResultCallback) {
        remoteSource.loadMessages(channelId, page, size, SetChannelNotifyCallback(callback))
    }

    override fun unsubscribeChannels(ids: List<String>, callback: ResultCallback) {
        remoteSource.unsubscribeChannels(ids, DismissChannelsCallback(callback))
    }

    /**
     * The four strings are forwarded in the order they arrive. Because all four share the type
     * String, swapped arguments at a call site would not be caught at compile time.
     */
    override fun reportEvent(hdid: String, appId: String, payload: String, eventName: String, callback: ResultCallback) {
        remoteSource.reportEvent(hdid, appId, payload, eventName, ReportEventCallback(callback))
    }

    /**
     * Holds the caller's callback for a single request. The class is nested without inner, so it
     * keeps no reference to the repository. Within this class each wrapper is created by exactly
     * one method, and every wrapper has this same forwarding body.
     */
    class JoinByLinkCallback(private val callback: ResultCallback) : ResultCallback {
        /**
         * The same data reference is passed on, and the wrapper neither inspects nor replaces it.
         */
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        /**
         * code is forwarded even when throwable is null. If the caller's onError throws, the
         * exception propagates back into the remote source that invoked this wrapper.
         */
        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class AddChannelLinkCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created only by createChannel, with a new instance for each call.
     */
    class CreateChannelRoomCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class SaveChannelCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created only by removeRoom, so a room deletion reports through it.
     */
    class DeleteRoomCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class UpdateChannelProfileCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by setRoomMuted, not by joinRoom, which uses RequestRoomAccessCallback instead.
     */
    class JoinRoomCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class SetChannelMutedCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by loadRemindCounts, while markAllRead uses LoadTotalCountCallback.
     */
    class MarkReadCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class ReportEventCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created only by markAllRead. The Any it forwards is whatever the remote source produced,
     * with no cast applied.
     */
    class LoadTotalCountCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class LoadAllChannelsCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by subscribeChannels. unsubscribeChannels uses DismissChannelsCallback instead.
     */
    class DeleteChannelsCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class UpdateRoomSettingsCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    class UpdateChannelCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by loadMessages. onError is declared before onSuccess, but member order has no
     * effect, and the behavior matches every other wrapper.
     */
    class SetChannelNotifyCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }

        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }
    }

    /**
     * Created by leaveChannel, so a leave result arrives through this class.
     */
    class LoadChannelCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by refreshChannel, not by leaveChannel.
     */
    class LeaveChannelCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created only by unsubscribeChannels.
     */
    class DismissChannelsCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }


    /**
     * Created only by updateReminds, so the outcome of a remind sync reaches the caller through
     * here.
     */
    class SyncRemindsCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created only by renameRoom, which forwards name, rid and type unchanged before this wrapper
     * is attached.
     */
    class RenameRoomCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }

    /**
     * Created by joinRoom. Like the other wrappers, it passes on exactly the calls it receives. If
     * the remote source invokes both onSuccess and onError, or either one twice, the caller sees
     * each invocation.
     */
    class RequestRoomAccessCallback(private val callback: ResultCallback) : ResultCallback {
        override fun onSuccess(data: Any) {
            callback.onSuccess(data)
        }

        override fun onError(code: Int, throwable: MSThrowable?) {
            callback.onError(code, throwable)
        }
    }
}
