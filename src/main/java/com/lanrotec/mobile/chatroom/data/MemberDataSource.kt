/*
 * Runs two member lookups against a remote service through RxJava pipelines and reports each
 * outcome to a ResultCallback on the Android main thread. Both lookups take the same path: an
 * ObservableOnSubscribe source builds and sends the request on an IO thread, a mapper turns the
 * SvcResponse into a Gson-parsed response or throws an MSThrowable, and a result or error consumer
 * forwards the outcome to the callback. Every subscription is kept in one CompositeDisposable, so
 * clear() cancels any lookup still pending.
 */
package com.lanrotec.mobile.chatroom.data

import android.util.Log
import com.google.gson.Gson
import com.lanrotec.mobile.chatroom.bean.PBChannelMembersQuery
import com.lanrotec.mobile.chatroom.bean.PBLikeQuery
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.util.MessageCodec

class MemberDataSource {

    /**
     * Holds the subscription of every query started by this instance until clear() disposes them.
     */
    private val disposables = CompositeDisposable()

    companion object {

        private val TAG = "MemberDataSource"

        fun getTag(): String {
            return TAG
        }

        fun createInstance(): MemberDataSource {
            return MemberDataSource()
        }
    }

    fun loadChannelMembers(start:Long, cId: String, callback:ResultCallback) {
        Log.d(TAG, String.format("loadData[%s,%s]", start, cId))
        // Building the Observable sends nothing; the request goes out only when subscribe runs the
        // source on an IO thread. Mapping also stays on IO, and only the callback consumers switch
        // to the main thread.
        val disposable = Observable.create(ChannelMembersQuerySource(start, cId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(ChannelMembersResponseMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChannelMembersResultConsumer(callback), ChannelMembersErrorConsumer(callback))
        // Tracking the disposable is what lets clear() stop a pending query from reaching the
        // callback.
        addDisposable(disposable, disposables)
    }

    /**
     * A type of 2 selects the channel lookup; any other value, including 0 or negatives, selects
     * the room lookup.
     */
    fun queryMembersByNickName(likeName:String, ugid:String, type:Int, callback:ResultCallback) {
        val disposable = Observable.create(NickNameQuerySource(type, likeName, ugid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(NickNameResponseMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NickNameResultConsumer(callback), NickNameErrorConsumer(callback))

        addDisposable(disposable, disposables)
    }

    private fun addDisposable(disposable: Disposable, compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * CompositeDisposable.clear() disposes the tracked subscriptions but leaves the container
     * usable, so new queries can still be started afterwards.
     */
    fun clear() {
        disposables.clear()
    }

    internal class ChannelMembersQuerySource constructor(private val mStart: Long,
                                                         private val cId: String) : ObservableOnSubscribe<SvcResponse> {

        /**
         * Encodes the paging start and channel id with MessageCodec into the packet body, then
         * sends the request through the emitter's adapter callback.
         */
        override fun subscribe(it: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper().apply {
                serverName = "dhOnline"
                funcName = "queryChannelMembersByPage"
            }

            val packet = RequestPacket().apply {
                body = MessageCodec.encode(PBChannelMembersQuery.Req().apply {
                    start = mStart
                    channelId = cId
                })
            }

            req.runIfValid(packet)

            // The emitter is passed to SvcRxAdapter, which ties the service reply to this
            // Observable; the label matches funcName above.
            SvcPbRequester.sendRequest(
                req,
                SvcRxAdapter.toRxCallback("queryChannelMembersByPage", it)
            )
        }
    }

    internal object ChannelMembersResponseMapper : Function<SvcResponse, PBChannelMembersQuery.Resp> {
        override fun apply(it: SvcResponse): PBChannelMembersQuery.Resp {
            return parseChannelMembersResponse(it)
        }

        /**
         * A reply counts as success only when a response exists and its code equals the success
         * code; its message data is then parsed as JSON. Otherwise the thrown MSThrowable reaches
         * the error consumer: for example, a response with a non-success code yields that code,
         * while a missing response takes the code from the fail result.
         */
        private fun parseChannelMembersResponse(it: SvcResponse): PBChannelMembersQuery.Resp {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.accessor.successCode) {
                return Gson().fromJson(resp.message.data, PBChannelMembersQuery.Resp::class.java)
            } else {
                tv.athena.klog.api.KLog.b(TAG, "request queryChannelMembersByPage failed")
                // Without a response the failure result carries the error code
                throw MSThrowable(
                    if (resp == null) it.fail!!.getResultCode() else resp.message.code,
                    "request queryChannelMembersByPage failed",
                    it.ex?.cause
                )
            }
        }
    }

    /**
     * Runs on the main thread and hands the parsed response to onSuccess unchanged.
     */
    internal class ChannelMembersResultConsumer constructor(private val callback:ResultCallback) : Consumer<PBChannelMembersQuery.Resp> {

        override fun accept(t: PBChannelMembersQuery.Resp) {
            onChannelMembersResult(t)
        }

        private fun onChannelMembersResult(resp: PBChannelMembersQuery.Resp) {
            callback.onSuccess(resp)
        }

    }

    internal class ChannelMembersErrorConsumer constructor(private val callback:ResultCallback) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            onChannelMembersError(t)
        }

        /**
         * An MSThrowable keeps its own code. Any other Throwable, such as a JSON parse exception
         * thrown by Gson in the mapper, is reported with the default error code inside a new
         * MSThrowable, and the original exception is not passed on.
         */
        private fun onChannelMembersError(e: Throwable) {
            tv.athena.klog.api.KLog.b(TAG, "request queryChannelMembersByPage error: " + e.toString())
            if (e is MSThrowable) {
                callback.onError(e.code, e)
            } else {
                callback.onError(StatusCodes.accessor.defaultErrorCode,
                    MSThrowable(StatusCodes.accessor.defaultErrorCode, "request queryRole failed"))
            }
        }
    }

    /**
     * type selects both the function name and the request shape; both request kinds are built from
     * likeName and ugid.
     */
    internal class NickNameQuerySource constructor(private val type:Int, private val likeName:String, private val ugid:String
    ) : ObservableOnSubscribe<SvcResponse> {

        override fun subscribe(it: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper().apply {
                serverName = "dhOnline"
                funcName = if(type == 2) "getChannelMembersByNickName" else "getRoomMembersByNickName"
            }

            val packet = RequestPacket().apply {
                body = if(type == 2) MessageCodec.encode(PBLikeQuery.Channel.Req(likeName, ugid)) else MessageCodec.encode(PBLikeQuery.Voice.Req(likeName, ugid))
            }

            req.runIfValid(packet)

            SvcPbRequester.sendRequest(
                    req,
                    SvcRxAdapter.toRxCallback("getChannelMembersByNickName", it)
            )
        }
    }

    internal object NickNameResponseMapper : Function<SvcResponse, PBLikeQuery.Resp> {
        override fun apply(it: SvcResponse): PBLikeQuery.Resp {
            return parseNickNameResponse(it)
        }

        /**
         * Applies the same success rule and error-code choice as the channel-member mapper, but
         * parses the data into PBLikeQuery.Resp.
         */
        private fun parseNickNameResponse(it: SvcResponse): PBLikeQuery.Resp {
            val resp = it.resp
            if (resp != null && resp.message.code == StatusCodes.accessor.successCode) {
                return Gson().fromJson(resp.message.data, PBLikeQuery.Resp::class.java)
            } else {
                tv.athena.klog.api.KLog.b(TAG, "request getChannelMembersByNickName failed")
                // Without a response the failure result carries the error code
                throw MSThrowable(
                        if (resp == null) it.fail!!.getResultCode() else resp.message.code,
                        "request getChannelMembersByNickName failed",
                        it.ex?.cause
                )
            }
        }
    }

    /**
     * Runs on the main thread and passes the parsed lookup result straight to onSuccess.
     */
    internal class NickNameResultConsumer constructor(private val callback:ResultCallback) : Consumer<PBLikeQuery.Resp> {

        override fun accept(t: PBLikeQuery.Resp) {
            onNickNameResult(t)
        }

        private fun onNickNameResult(resp: PBLikeQuery.Resp) {
            callback.onSuccess(resp)
        }

    }

    internal class NickNameErrorConsumer constructor(private val callback:ResultCallback) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            onNickNameError(t)
        }

        /**
         * Uses the same code choice as the channel-member error consumer: an MSThrowable keeps its
         * own code, and any other error becomes the default error code.
         */
        private fun onNickNameError(e: Throwable) {
            tv.athena.klog.api.KLog.b(TAG, "request getChannelMembersByNickName error: " + e.toString())
            if (e is MSThrowable) {
                callback.onError(e.code, e)
            } else {
                callback.onError(StatusCodes.accessor.defaultErrorCode,
                        MSThrowable(StatusCodes.accessor.defaultErrorCode, "request queryRole failed"))
            }
        }
    }
}
