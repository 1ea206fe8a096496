/*
 * Serves the chat room data source by forwarding most operations to the interface defaults, but
 * handles loadRoomInfo itself. loadRoomInfo builds a stream from EnterRoomSubscriber that sends
 * the enterRoom request and parses the reply on io threads. It then delivers a PBUpAudio.Resp or
 * an error code to the callback on the main thread. Each such subscription is added to one shared
 * CompositeDisposable, and clear disposes it, which cancels requests still in flight so their
 * callbacks no longer fire.
 */
package com.lanrotec.mobile.chatroom.data

import android.content.Context
import com.google.gson.Gson
import com.lanrotec.mobile.chatroom.bean.PBUpAudio
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.home.api.MSRoomInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class RoomRepositoryImpl : ChatRoomDataSource {

    companion object{
        /**
         * Each instance gets its own CompositeDisposable, so clear on one repository does not
         * affect another.
         */
        fun create(): RoomRepositoryImpl {
            return RoomRepositoryImpl ()
        }
    }

    /**
     * Used as the log tag for the enterRoom failure and error messages.
     */
    private val tag = this.javaClass.simpleName
    /**
     * Only assigned here, so after clear disposes it the instance keeps a disposed composite;
     * RxJava disposes anything added to it afterward at once, so a later loadRoomInfo call is
     * cancelled as soon as it is tracked.
     */
    private var disposables = CompositeDisposable()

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

    override fun loadRoomInfo(room: MSRoomInfo, callback: ResultCallback) {
        // subscribeOn moves the send onto an io thread, and the first observeOn keeps the JSON
        // parsing there too, off the main thread.
        val disposable = Observable.create(EnterRoomSubscriber(room))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(object : Function<SvcRxAdapter.SvcResponse, PBUpAudio.Resp> {
                override fun apply(it: SvcRxAdapter.SvcResponse): PBUpAudio.Resp {
                    val resp = it.resp
                    // Success requires both a response and a message code equal to
                    // StatusCodes.getStatusCode0(); any other code is treated as a failure even
                    // when a response arrived.
                    return if (resp != null && resp.message.code == StatusCodes.getStatusCode0()) {
                        // The message data is parsed as JSON into PBUpAudio.Resp with a new Gson
                        // for each reply.
                        Gson().fromJson(resp.message.data, PBUpAudio.Resp::class.java)
                    } else {
                        tv.athena.klog.api.KLog.b(tag, "request enterRoom failed")
                        // With no response the code is taken from the failure result; otherwise
                        // the response's own code is used. The throw then ends the stream and
                        // sends the MSThrowable to the error consumer.
                        val code = if(resp == null) it.fail!!.getResultCode() else resp.message.code
                        throw MSThrowable( code, "request enterRoom failed", it.ex?.cause)
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseConsumer(callback), Consumer<Throwable> { it ->
                tv.athena.klog.api.KLog.b(tag, "request enterRoom error: $it")
                // An MSThrowable keeps its own code. Any other throwable, such as a Gson parse
                // error, is reported as StatusCodes.getStatusCodeNeg110110().
                if (it is MSThrowable) callback.onError(it.code, it)
                else callback.onError(
                    StatusCodes.getStatusCodeNeg110110(), MSThrowable(
                        StatusCodes.getStatusCodeNeg110110(),
                        "request queryRole failed"
                    )
                )
            })
        // Tracking the subscription is what lets clear cancel it; without this it would run to
        // completion after the owner is gone.
        addDisposable(disposable, disposables)
    }

    /**
     * Only ever called with the disposables field, so the parameter and the field refer to the
     * same composite.
     */
    private fun addDisposable(d: Disposable, disposables: CompositeDisposable) {
        disposables.add(d)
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

    override fun clear() {
        // The check makes repeated clear calls a no-op.
        if (!disposables.isDisposed){
            disposables.dispose()
        }
    }
}
