package com.lanrotec.mobile.framework.service

import com.google.gson.Gson
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.common.Wrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec

/** The data sources' one way to call the svc servers with a bean and read the answer as a type. */
object SvcCalls {

    /**
     * Sends the bean to server/func; the callback hears, on the main thread, the answer's data read
     * as the type (an empty answer as an empty Wrapper when a Wrapper is asked for, else true), or
     * the failure's code.
     */
    fun <T> request(tag: String, server: String, func: String, bean: Any, type: Class<T>, callback: ResultCallback): Disposable =
        Observable.create<SvcResponse> { emitter ->
            val req = SvcReqWrapper()
            req.serverName = server
            req.funcName = func
            val packet = RequestPacket()
            packet.body = MessageCodec.encode(bean)
            req.runIfValid(packet)
            SvcPbRequester.sendRequest(req, SvcRxAdapter.toRxCallback(func, emitter))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map<Any> {
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    Gson().fromJson(it.resp!!.message.data, type) ?: if (type == Wrapper::class.java) Wrapper<Any>() else true
                } else {
                    val code = if (it.resp == null) it.fail!!.getResultCode() else it.resp!!.message.code
                    throw MSThrowable(code, "request $func failed", it.ex?.cause)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it) }, {
                KLog.error(tag, "request $func error: $it")
                val code = (it as? MSThrowable)?.code ?: StatusCodes.defaultErrorCode
                callback.onError(code, it as? MSThrowable ?: MSThrowable(code, "request $func failed"))
            })
}
