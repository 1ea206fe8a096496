/*
 * Sends room operations to remote services and turns each reply into a ResultCallback outcome.
 * Every public method builds a request that names a server and a function, encodes a bean into the
 * packet body, and sends it from inside an Observable on an io thread. A map step, also on an io
 * thread, checks the reply code and either produces a value or throws MSThrowable. The result or
 * the error then reaches the callback on the Android main thread. All subscriptions share one
 * CompositeDisposable, so clear cancels every request still pending on this instance.
 */
package com.lanrotec.mobile.home.data

import com.google.gson.Gson
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.lanrotec.mobile.home.bean.PBRoomCreate
import com.lanrotec.mobile.home.bean.PBRoomQuery
import com.lanrotec.mobile.home.bean.PBRoomUpdate
import com.lanrotec.mobile.home.bean.PBRoomsQueryByPage
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec

/**
 * Implements ChannelDataSource with five request methods that all follow the same create, map and
 * subscribe pattern. Only the server name, function name, request bean and mapped result differ
 * between them.
 */
class RemoteRoomsDataSource : ChannelDataSource {

    /**
     * Holds every subscription made by this instance. Once clear has disposed it, RxJava disposes
     * anything added later right away, so calls made after clear may never reach their callback.
     */
    private val disposables = CompositeDisposable()

    /**
     * Asks for a room to be created under channel cid. When the reply code equals
     * StatusCodes.successCode, the value 1 is passed to onSuccess.
     */
    override fun createChannel(cid: String, name: String, type: Int, limit: Int, callback: ResultCallback) {

        // The request is built and sent only when the chain is subscribed at the subscribe call
        // below, and that work runs on an io thread because of subscribeOn.
        val disposable = Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = "dhRoom"
            req.funcName = "createRoom"
            val protoReq = RequestPacket()
            val createReq = PBRoomCreate.Req().apply {
                this.channelId = cid
                this.roomName = name
                // Each request is stamped with the device clock in milliseconds at the moment the
                // bean is built.
                this.time = System.currentTimeMillis()
                this.type = type
                this.limit = limit
            }
            protoReq.body = MessageCodec.encode(createReq)
            req.runIfValid(protoReq)
            // The emitter is handed to SvcRxAdapter.toRxCallback, which is how the reply comes
            // back into this chain as an SvcResponse.
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("createRoom", emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<Int> io@{
                // A reply counts as success only when it is present and its code equals
                // successCode. Any other code, say 3, becomes MSThrowable(3, ...) and reaches
                // onError with 3.
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    return@io 1
                } else {
                    KLog.error("RemoteRoomsDataSource", "request createRoom failed")
                    // With no reply, the code comes from fail. If fail is also null, the !! throws
                    // a NullPointerException, which is not an MSThrowable and so ends as onError
                    // with defaultErrorCode.
                    val code = if (it.resp == null) {
                        it.fail!!.getResultCode()
                    } else {
                        it.resp!!.message.code
                    }
                    // Throwing inside map turns the reply into an Rx error, so the error branch of
                    // subscribe receives it instead of onSuccess. Any cause carried in ex is
                    // attached.
                    throw MSThrowable(code, "request createRoom failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // success carries only the mapped marker value
                callback.onSuccess(it)
            }, {
                KLog.error("RemoteRoomsDataSource", "request createRoom error: $it")
                // An MSThrowable keeps the code chosen in map. Any other throwable, such as a null
                // pointer from the code lookup, is reported with defaultErrorCode.
                if (it is MSThrowable) {
                    callback.onError(it.code, it)
                } else {
                    callback.onError(
                        StatusCodes.defaultErrorCode, MSThrowable(
                            StatusCodes.defaultErrorCode, "request queryRole failed"
                        )
                    )
                }
            })

        // Each subscription stays in the container after it completes and is released only when
        // clear disposes the whole set.
        addDisposable(disposable, disposables)
    }

    /**
     * Sends updateRoom with a new name and limit for room rid. On success, onSuccess receives 1.
     */
    override fun renameRoom(name: String, rid: String, limit: Int, callback: ResultCallback) {

        val disposable = Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = "dhRoom"
            req.funcName = "updateRoom"
            val protoReq = RequestPacket()
            // removeRoom uses the same bean type but fills only the room id and the time.
            val renameRoomReq = PBRoomUpdate.Res().apply {
                this.roomName = name
                this.roomId = rid
                this.time = System.currentTimeMillis()
                this.limit = limit
            }
            protoReq.body = MessageCodec.encode(renameRoomReq)
            req.runIfValid(protoReq)
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("updateRoom", emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<Int> io@{
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    return@io 1
                } else {
                    KLog.error("RemoteRoomsDataSource", "request updateRoom failed")
                    // The code is picked the same way as in createChannel, so a missing reply
                    // together with a null fail also falls through to defaultErrorCode.
                    val code = if (it.resp == null) {
                        it.fail!!.getResultCode()
                    } else {
                        it.resp!!.message.code
                    }
                    throw MSThrowable(code, "request updateRoom failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // success carries only the mapped marker value
                callback.onSuccess(it)
            }, {
                KLog.error("RemoteRoomsDataSource", "request updateRoom error: $it")
                if (it is MSThrowable) {
                    callback.onError(it.code, it)
                } else {
                    callback.onError(
                        StatusCodes.defaultErrorCode, MSThrowable(
                            StatusCodes.defaultErrorCode, "request queryRole failed"
                        )
                    )
                }
            })

        addDisposable(disposable, disposables)
    }

    /**
     * Sends deleteRoom for room rid. Only the id and a timestamp are set, so name and limit keep
     * the bean's defaults. On success, onSuccess receives 1.
     */
    override fun removeRoom(rid: String, callback: ResultCallback) {

        val disposable = Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = "dhRoom"
            req.funcName = "deleteRoom"
            val protoReq = RequestPacket()
            val removeRoomReq = PBRoomUpdate.Res().apply {
                this.roomId = rid
                this.time = System.currentTimeMillis()
            }
            protoReq.body = MessageCodec.encode(removeRoomReq)
            req.runIfValid(protoReq)
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("deleteRoom", emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<Int> io@{
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    return@io 1
                } else {
                    KLog.error("RemoteRoomsDataSource", "request deleteRoom failed")
                    val code = if (it.resp == null) {
                        it.fail!!.getResultCode()
                    } else {
                        it.resp!!.message.code
                    }
                    throw MSThrowable(code, "request deleteRoom failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // success carries only the mapped marker value
                callback.onSuccess(it)
            }, {
                KLog.error("RemoteRoomsDataSource", "request deleteRoom error: $it")
                if (it is MSThrowable) {
                    callback.onError(it.code, it)
                } else {
                    callback.onError(
                        StatusCodes.defaultErrorCode, MSThrowable(
                            StatusCodes.defaultErrorCode, "request queryRole failed"
                        )
                    )
                }
            })

        addDisposable(disposable, disposables)
    }

    /**
     * Sends queryChannelRoomsByPage to the dhOnline server, passing channelId, type and start
     * through unchanged. The parsed PBRoomsQueryByPage.Resp is handed to onSuccess.
     */
    override fun loadMessages(channelId: String, type: Int, start: Int, callback: ResultCallback) {

        val disposable = Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = "dhOnline"
            req.funcName = "queryChannelRoomsByPage"
            val protoReq = RequestPacket()
            val queryPageReq = PBRoomsQueryByPage.Req().apply {
                this.channelId = channelId
                this.type = type
                this.start = start
            }
            protoReq.body = MessageCodec.encode(queryPageReq)
            req.runIfValid(protoReq)
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("queryChannelRoomsByPage", emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<PBRoomsQueryByPage.Resp> io@{
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    // On success the reply data is parsed with Gson. A parse exception or a null
                    // result is not an MSThrowable, so either one reaches onError with
                    // defaultErrorCode.
                    val resp: PBRoomsQueryByPage.Resp = Gson().fromJson(
                        it.resp!!.message.data, PBRoomsQueryByPage.Resp::class.java
                    )
                    return@io resp
                } else {
                    KLog.error("RemoteRoomsDataSource", "request queryChannelRoomsByPage failed")
                    val code = if (it.resp == null) {
                        it.fail!!.getResultCode()
                    } else {
                        it.resp!!.message.code
                    }
                    throw MSThrowable(code, "request queryChannelRoomsByPage failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                callback.onSuccess(resp)
            }, {
                KLog.error("RemoteRoomsDataSource", "request queryChannelRoomsByPage error: $it")
                if (it is MSThrowable) {
                    callback.onError(it.code, it)
                } else {
                    callback.onError(
                        StatusCodes.defaultErrorCode, MSThrowable(
                            StatusCodes.defaultErrorCode, "request queryRole failed"
                        )
                    )
                }
            })

        addDisposable(disposable, disposables)
    }

    /**
     * Sends getRoomList with the given room ids and hands the parsed PBRoomQuery.Resp to
     * onSuccess. An empty list is encoded and sent as it is.
     */
    override fun unsubscribeChannels(ids: List<String>, callback: ResultCallback) {

        val disposable = Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = "dhRoom"
            req.funcName = "getRoomList"
            val protoReq = RequestPacket()
            val roomReq = PBRoomQuery.Req()
            roomReq.roomIds = ids
            protoReq.body = MessageCodec.encode(roomReq)
            req.runIfValid(protoReq)
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback("getRoomList", emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<PBRoomQuery.Resp> io@{
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    // Uses the same parse-or-fail handling as loadMessages. Only a successful
                    // reply with data that parses to a non-null bean reaches onSuccess.
                    val resp: PBRoomQuery.Resp = Gson().fromJson(
                        it.resp!!.message.data, PBRoomQuery.Resp::class.java
                    )
                    return@io resp
                } else {
                    KLog.error("RemoteRoomsDataSource", "request getRoomList failed")
                    val code = if (it.resp == null) {
                        it.fail!!.getResultCode()
                    } else {
                        it.resp!!.message.code
                    }
                    throw MSThrowable(code, "request getRoomList failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                callback.onSuccess(resp)
            }, {
                // Failures from the request, the code check and the Gson parse all arrive here, on
                // the main thread.
                KLog.error("RemoteRoomsDataSource", "request getRoomList error: $it")
                if (it is MSThrowable) {
                    callback.onError(it.code, it)
                } else {
                    callback.onError(
                        StatusCodes.defaultErrorCode, MSThrowable(
                            StatusCodes.defaultErrorCode, "request queryRole failed"
                        )
                    )
                }
            })

        addDisposable(disposable, disposables)
    }

    /**
     * Adds the subscription to the given container. With this class's disposables, only clear
     * releases it later, and finished subscriptions stay in the container until then.
     */
    private fun addDisposable(disposable: Disposable, compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Disposes every subscription still pending, so requests in flight do not reach their
     * callbacks. The isDisposed check makes later calls do nothing.
     */
    override fun clear() {
        if (disposables != null && !disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Exposes createInstance as the way callers obtain a data source. Each instance keeps its own
     * set of pending requests.
     */
    companion object Factory {
        /**
         * Each call returns a new instance with its own disposable container. clear on one
         * instance does not affect requests made through another.
         */
        fun createInstance(): RemoteRoomsDataSource {
            return RemoteRoomsDataSource()
        }
    }
}
