/*
 * Routes raw service requests named "updateUserMsgUnicast" into a pipeline that decodes the
 * message bytes off the main thread and hands the user update to the view model on the main
 * thread. Requests with an empty server or function name are dropped before dispatch. The bytes
 * are read as a ChannelInfo protobuf whose data field holds JSON for a DownMsgWrapper. A
 * non-success status code or a null JSON result becomes an error, which ErrorLogConsumer only
 * logs, so a failed update never reaches the view model.
 */
package com.fentezo.lanrotec.settings.viewmodel

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import tv.athena.klog.api.KLog
import tv.athena.service.api.message.ServiceRawRequest

internal class UserDownMsgEventHandler(val viewModel: UserDownMsgViewModel) {

    private val logTag = javaClass.simpleName

    fun dispatchEvent(event: ServiceRawRequest) {
        invokeIfValid(event) {
            // Function names other than "updateUserMsgUnicast" fall through the when and are
            // ignored.
            when (event.funcName) {
                "updateUserMsgUnicast" -> processUpdateMsg(event)
            }
        }
    }

    private fun invokeIfValid(event: ServiceRawRequest, block: () -> Unit) {
        if (!TextUtils.isEmpty(event.serverName) && !TextUtils.isEmpty(event.funcName)) {
            block()
        }
    }

    private fun processUpdateMsg(event: ServiceRawRequest) {
        val bs = event.message

        // Parsing runs on the io scheduler and publishUpdate runs on the main thread; an exception
        // thrown while parsing inside subscribe is delivered to ErrorLogConsumer.
        Observable.create(ByteArrayMsgParser<DownMsgWrapper<PBDownUpdateUser>>(bs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<DownMsgWrapper<PBDownUpdateUser>> { update ->
                    viewModel.publishUpdate(update.data)
                }, ErrorLogConsumer)
    }

    private class ByteArrayMsgParser<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
        @Throws(InvalidProtocolBufferNanoException::class)
        override fun subscribe(it: ObservableEmitter<T>) {
            val parsedInfo = ChannelInfo.parseFrom(bytes)
            when (parsedInfo.code) {
                StatusCodes.successCode -> {
                    // The payload is JSON wrapped in the protobuf response
                    val gson = GsonBuilder().registerTypeAdapter(Serializable::class.java, InterfaceAdapter()).create()
                    // The TypeToken keeps the generic argument, so Gson builds a PBDownUpdateUser
                    // inside the wrapper rather than a map.
                    val rcvType = object : TypeToken<DownMsgWrapper<PBDownUpdateUser>>() {}.type
                    val result = gson.fromJson<DownMsgWrapper<PBDownUpdateUser>>(parsedInfo.data, rcvType)
                    // Gson returns null for null or empty JSON input, so that case is reported as
                    // an error instead of being emitted.
                    if (result != null) {
                        @Suppress("UNCHECKED_CAST")
                        it.onNext(result as T)
                    } else {
                        it.onError(Throwable("byte array msg parse error, get result is null"))
                    }
                }
                else -> {
                    it.onError(Throwable("byte array msg parse error, code: ${parsedInfo.code}"))
                }
            }
        }
    }

    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            logError(error)
        }

        private fun logError(error: Throwable) {
            KLog.d("RxExt", "error: $error")
        }
    }
}
