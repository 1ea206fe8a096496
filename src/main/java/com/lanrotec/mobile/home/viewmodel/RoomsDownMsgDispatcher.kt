/*
 * Turns room update, delete and create push messages into calls on a RoomsDownMsgViewModel for one
 * channel. onEvent checks that the request names both a server and a function, then routes by
 * function name to one of three handlers. Each handler wraps the raw message bytes in a parser
 * that runs on the RxJava io scheduler. The parser decodes a protobuf ChannelInfo, checks its
 * status code, and reads its data with Gson into a DownMsgWrapper. Results arrive on the Android
 * main thread and reach the view model only when their channelId matches the one given at
 * construction; any failure ends in a debug log line and nothing else.
 */
package com.lanrotec.mobile.home.viewmodel

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.home.bean.PBDownCreateRoom
import com.lanrotec.mobile.home.bean.PBDownDeleteRoom
import com.lanrotec.mobile.home.bean.PBDownUpdateRoom
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.service.api.message.ServiceRequest
import java.io.Serializable

class RoomsDownMsgDispatcher(val viewModel: RoomsDownMsgViewModel, val channelId: String) {
    private val tag = this.javaClass.simpleName

    /**
     * Any funcName other than the three listed, including a differently cased one such as
     * "UpdateRoom", is ignored without logging.
     */
    fun onEvent(event: ServiceRequest) {
        runIfNonEmpty(event.serverName, event.funcName) {
            when (event.funcName) {
                "updateRoom" -> onUpdateRoom(event)
                "deleteRoom" -> onDeleteRoom(event)
                "createRoom" -> onCreateRoom(event)
                else -> {
                }
            }
        }
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length string as empty, so the block runs only
     * when both arguments hold at least one character.
     */
    private fun runIfNonEmpty(name: String?, value: String?, block: () -> Unit) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            block()
        }
    }

    private fun onUpdateRoom(event: ServiceRequest) {
        val message = event.message

        // Parsing runs on an io thread and the result is observed on the main thread, so the view
        // model is always called on the main thread. A decoded message whose data.channelId
        // differs from this dispatcher's channelId, for example "8" against "7", is dropped
        // silently.
        Observable.create(UpdateRoomParser(message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.data.channelId == channelId) viewModel.onUpdateRoom(it.data)
            }, UpdateRoomErrorLogger)
    }

    /**
     * Emits at most one item: the wrapper on success, or an error when the status code is not
     * successCode or Gson yields null.
     */
    private class UpdateRoomParser(private val bytes: ByteArray) :
        ObservableOnSubscribe<DownMsgWrapper<PBDownUpdateRoom>> {
        @Throws(InvalidProtocolBufferNanoException::class)
        override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<PBDownUpdateRoom>>) {
            // If the bytes are not a valid ChannelInfo, parseFrom throws. Observable.create
            // catches exceptions thrown from subscribe and passes them to onError, so they reach
            // the error logger like the explicit errors below.
            val channelInfo = ChannelInfo.parseFrom(bytes)
            if (channelInfo.code == StatusCodes.successCode) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds the nested data object with its real type.
                val type = object : TypeToken<DownMsgWrapper<PBDownUpdateRoom>>() {
                }.type
                // A new Gson instance is built for every message, with InterfaceAdapter registered
                // for values declared as Serializable.
                val gson = GsonBuilder()
                    .registerTypeAdapter(Serializable::class.java, InterfaceAdapter()).create()
                val pbWrapper = gson.fromJson<DownMsgWrapper<PBDownUpdateRoom>>(channelInfo.data, type)
                // RxJava 2 does not accept null items in onNext, so a null result is turned into
                // an error instead.
                if (pbWrapper != null) {
                    emitter.onNext(pbWrapper)
                } else {
                    emitter.onError(Throwable("byte array msg parse error, get result is null"))
                }
            } else {
                emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
            }
        }
    }

    /**
     * Logs under the tag "RxExt" at debug level only; nothing retries or informs the view model,
     * so a failed message has no visible effect.
     */
    private object UpdateRoomErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.d("RxExt", "error: $t")
        }
    }

    private fun onDeleteRoom(event: ServiceRequest) {
        val message = event.message

        // Same pipeline and channel filter as onUpdateRoom, ending in viewModel.onDeleteRoom.
        Observable.create(DeleteRoomParser(message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.data.channelId == channelId) viewModel.onDeleteRoom(it.data)
            }, DeleteRoomErrorLogger)
    }

    /**
     * Identical to UpdateRoomParser except for the PBDownDeleteRoom payload type.
     */
    private class DeleteRoomParser(private val bytes: ByteArray) :
        ObservableOnSubscribe<DownMsgWrapper<PBDownDeleteRoom>> {
        @Throws(InvalidProtocolBufferNanoException::class)
        override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<PBDownDeleteRoom>>) {
            val channelInfo = ChannelInfo.parseFrom(bytes)
            if (channelInfo.code == StatusCodes.successCode) {
                val type = object : TypeToken<DownMsgWrapper<PBDownDeleteRoom>>() {
                }.type
                val gson = GsonBuilder()
                    .registerTypeAdapter(Serializable::class.java, InterfaceAdapter()).create()
                val pbWrapper = gson.fromJson<DownMsgWrapper<PBDownDeleteRoom>>(channelInfo.data, type)
                if (pbWrapper != null) {
                    emitter.onNext(pbWrapper)
                } else {
                    emitter.onError(Throwable("byte array msg parse error, get result is null"))
                }
            } else {
                emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
            }
        }
    }

    private object DeleteRoomErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.d("RxExt", "error: $t")
        }
    }

    private fun onCreateRoom(event: ServiceRequest) {
        val message = event.message

        // Same pipeline and channel filter as onUpdateRoom, ending in viewModel.onCreateRoom.
        Observable.create(CreateRoomParser(message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.data.channelId == channelId) viewModel.onCreateRoom(it.data)
            }, CreateRoomErrorLogger)
    }

    /**
     * Identical to UpdateRoomParser except for the PBDownCreateRoom payload type.
     */
    private class CreateRoomParser(private val bytes: ByteArray) :
        ObservableOnSubscribe<DownMsgWrapper<PBDownCreateRoom>> {
        @Throws(InvalidProtocolBufferNanoException::class)
        override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<PBDownCreateRoom>>) {
            val channelInfo = ChannelInfo.parseFrom(bytes)
            if (channelInfo.code == StatusCodes.successCode) {
                val type = object : TypeToken<DownMsgWrapper<PBDownCreateRoom>>() {
                }.type
                val gson = GsonBuilder()
                    .registerTypeAdapter(Serializable::class.java, InterfaceAdapter()).create()
                val pbWrapper = gson.fromJson<DownMsgWrapper<PBDownCreateRoom>>(channelInfo.data, type)
                if (pbWrapper != null) {
                    emitter.onNext(pbWrapper)
                } else {
                    emitter.onError(Throwable("byte array msg parse error, get result is null"))
                }
            } else {
                emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
            }
        }
    }

    private object CreateRoomErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.d("RxExt", "error: $t")
        }
    }
}
