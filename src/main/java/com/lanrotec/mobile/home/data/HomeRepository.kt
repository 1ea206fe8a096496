/*
 * Runs three remote service calls (a channel ban check, a remind lookup and a remind update) as
 * RxJava Observables, and reports each outcome to a ResultCallback on the Android main thread.
 * Each public method wraps a private ObservableOnSubscribe. That subscriber fills a SvcReqWrapper,
 * encodes a request into a RequestPacket and passes the emitter to SvcRxAdapter.toRxCallback, so
 * the server reply drives the stream. A response counts as success only when resp is non-null and
 * its code equals statusCode0; every other response becomes an MSThrowable or an onError call.
 * Every subscription goes into the one shared CompositeDisposable, which clear disposes.
 */
package com.lanrotec.mobile.home.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.PBRemindSet
import com.lanrotec.mobile.framework.bean.PBRemindsFind
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.home.bean.PBQueryUserBan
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
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec

class HomeRepository: ChannelDataSource {
    override fun refreshChannel(channelId: String, callback: ResultCallback) {
        // The map step runs on the io scheduler, so Gson parsing happens off the main thread;
        // observeOn switches to the main thread only after the boolean is produced.
        val disposable = Observable.create(HasBanSubscriber(channelId))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(
                io.reactivex.functions.Function<SvcRxAdapter.SvcResponse, Boolean> { t ->
                    if (t.resp != null && t.resp?.message?.code == StatusCodes.accessor.statusCode0) {
                        val gson = Gson()
                        return@Function gson.fromJson(
                            t.resp?.message?.data,
                            object : TypeToken<Boolean>() {}.type
                        )
                    } else {
                        KLog.d(tag, "request hasBanByThisChannel failed")
                        // When resp is null the code comes from fail, which assumes fail is set in
                        // that case; if fail is null, the resulting NullPointerException also ends
                        // in the error consumer.
                        val code = if (t.resp == null) t.fail!!.getResultCode() else t.resp!!.message.code
                        throw MSThrowable(code, "request hasBanByThisChannel failed", t.ex?.cause)
                    }
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                HasBanConsumer(callback),
                Consumer<Throwable> {
                    // This consumer reports every error with statusCodeNeg110110, including the
                    // MSThrowable thrown by map, so the server code computed above is not what the
                    // callback receives.
                    KLog.d(tag, "request hasBanByThisChannel unknown error")
                    callback.onError(
                        StatusCodes.accessor.statusCodeNeg110110,
                        MSThrowable(
                            StatusCodes.accessor.statusCodeNeg110110,
                            "request hasBanByThisChannel failed"
                        )
                    )
                }
            )
        // Keeping the subscription lets clear drop a pending result before it reaches the
        // callback.
        addDisposable(disposable, disposables)
    }
    /**
     * The t!! relies on RxJava 2, which never emits null items.
     */
    private class HasBanConsumer(private val callback: ResultCallback) : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
            callback.onSuccess(t!!)
        }
    }
    /**
     * Builds a request for the hasBanByThisChannel function on dhRoom, with a PBQueryUserBan.Req
     * carrying the channel id as the encoded body.
     */
    private class HasBanSubscriber(private val channelId: String) :
        ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
        override fun subscribe(emitter: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val request = SvcReqWrapper().apply {
                serverName = "dhRoom"
                funcName = "hasBanByThisChannel"
            }
            val data = RequestPacket().apply {
                val req = PBQueryUserBan.Req().apply {
                    this.setChannelId(this@HasBanSubscriber.channelId)
                }
                this.body = MessageCodec.encode(req)
            }
            request.runIfValid(data)
            // toRxCallback feeds the reply into the emitter, and that emission starts map and the
            // consumers downstream.
            SvcPbRequester.sendRequest(
                request,
                SvcRxAdapter.toRxCallback("hasBanByThisChannel", emitter)
            )
        }
    }
    /**
     * Unlike refreshChannel, observeOn(mainThread) comes before map here, so FindRemindsMapper's
     * Gson parse runs on the main thread.
     */
    override fun loadRemindCounts(range: Int, idList: List<String>?, callback: ResultCallback){
        val disposable =
            Observable.create(FindRemindsSubscriber(range, idList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(FindRemindsMapper)
                .subscribe(
                    FindRemindsConsumer(callback),
                    Consumer<Throwable> { it: Throwable ->
                        KLog.i(tag, "it: $it")
                        // An MSThrowable, such as the one FindRemindsMapper throws, keeps its own
                        // code; any other Throwable is reported with code -1.
                        if (it is MSThrowable) {
                            callback.onError(
                                it.code,
                                it
                            )
                        } else {
                            // For example, an exception whose message is null becomes onError(-1,
                            // MSThrowable(-1, "", cause)).
                            return@Consumer callback.onError(-1, MSThrowable(-1, it.message ?: "", it.cause))
                        }
                    }
                )
        addDisposable(disposable, disposables)
    }
    /**
     * channelIds may be null and is passed into the request as it is.
     */
    private class FindRemindsSubscriber(private val range: Int, private val channelIds: List<String>?) :
        ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
        override fun subscribe(emitter: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val request = SvcReqWrapper().apply {
                serverName = "dhChat"
                funcName = "findReminds"
            }
            val data = RequestPacket().apply {
                val req = PBRemindsFind.Req().apply {
                    this.range = this@FindRemindsSubscriber.range
                    this.channelIds = this@FindRemindsSubscriber.channelIds
                }
                this.body = MessageCodec.encode(req)
            }
            request.runIfValid(data)
            SvcPbRequester.sendRequest(request, SvcRxAdapter.toRxCallback("findReminds", emitter))
        }
    }
    private class FindRemindsConsumer(private val callback: ResultCallback) : Consumer<PBRemindsFind.Resp> {
        override fun accept(t: PBRemindsFind.Resp?) {
            callback.onSuccess(t!!)
        }
    }
    private object FindRemindsMapper :
        io.reactivex.functions.Function<SvcRxAdapter.SvcResponse, PBRemindsFind.Resp> {
        override fun apply(t: SvcRxAdapter.SvcResponse): PBRemindsFind.Resp {
            // The reply data is JSON that Gson maps directly onto PBRemindsFind.Resp.
            if (t.resp != null && t.resp?.message?.code == StatusCodes.accessor.statusCode0) {
                val gson = Gson()
                return gson.fromJson(
                    t.resp?.message?.data,
                    PBRemindsFind.Resp::class.java
                )
            } else {
                // If resp is null, the code falls back to -1 and the message reads "code: null".
                throw MSThrowable(
                    t.resp?.message?.code ?: -1,
                    "find reminds error, code: ${t.resp?.message?.code}"
                )
            }
        }
    }
    /**
     * There is no map step here, so the onNext lambda checks the status itself; on success the
     * callback is never called, so callers hear about failures only.
     */
    override fun updateReminds(remind: TotalRemind?, channelReminds: List<ChannelReminds>, callback: ResultCallback){
        val disposable =
            Observable.create(
                SetRemindSubscriber(
                    remind,
                    channelReminds
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.resp != null && it.resp?.message?.code == StatusCodes.accessor.statusCode0) {
                        // success
                    } else {
                        // The code is chosen the same way as in refreshChannel: from fail when
                        // there is no response, otherwise from the response's status code.
                        val code = if (it.resp == null) it.fail!!.getResultCode() else it.resp!!.message.code
                        KLog.d(tag, "request setRemind failed")
                        callback.onError(code, MSThrowable(code, "request setRemind failed", it.ex?.cause))
                    }
                }, {
                    // A Throwable raised in the stream, including one thrown by the onNext lambda
                    // above, is reported as statusCodeNeg110110.
                    KLog.d(tag, "request setRemind unknown error")
                    callback.onError(
                        StatusCodes.accessor.statusCodeNeg110110,
                        MSThrowable(
                            StatusCodes.accessor.statusCodeNeg110110,
                            "request setRemind failed"
                        )
                    )
                })
        addDisposable(disposable, disposables)
    }
    /**
     * remind may be null and goes into totalRemind unchanged, alongside the per-channel list.
     */
    private class SetRemindSubscriber(
        private val remind: TotalRemind?,
        private val channelReminds: List<ChannelReminds>
    ) : ObservableOnSubscribe<SvcRxAdapter.SvcResponse> {
        override fun subscribe(emitter: ObservableEmitter<SvcRxAdapter.SvcResponse>) {
            val request = SvcReqWrapper().apply {
                serverName = "dhChat"
                funcName = "setRemind"
            }
            val data = RequestPacket().apply {
                val req = PBRemindSet.Req().apply {
                    this.totalRemind = this@SetRemindSubscriber.remind
                    this.channelReminds = this@SetRemindSubscriber.channelReminds
                }
                this.body = MessageCodec.encode(req)
            }
            request.runIfValid(data)
            SvcPbRequester.sendRequest(request, SvcRxAdapter.toRxCallback("setRemind", emitter))
        }
    }
    private fun addDisposable(disposable: Disposable, compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(disposable)
    }
    /**
     * Since the class is final, this is always "HomeRepository" and serves as the log tag in all
     * three methods.
     */
    private val tag = this.javaClass.simpleName
    private var disposables = CompositeDisposable()
    /**
     * Disposing cancels every pending request's delivery. By RxJava's rule, a disposed
     * CompositeDisposable disposes anything added later at once, so calls made after clear on the
     * same instance deliver nothing.
     */
    override fun clear() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
    /**
     * Each call returns a new repository with its own CompositeDisposable, so clear on one
     * instance does not affect another.
     */
    companion object Factory {
        fun create(): HomeRepository {
            return HomeRepository()
        }
    }
}
