/*
 * Serves as the source of a one-item Observable for a raw ChannelInfo protobuf payload. On
 * subscription it parses the bytes, checks the response code against
 * StatusCodes.accessor.statusCode0, and decodes the JSON data into a DownMsgWrapper of
 * PBDownVoiceRoomBan. The emitter gets onNext on success, or onError on a different code or a null
 * decode result; onComplete is never called.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownVoiceRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

/**
 *@className：ByteArrayBanMsgParser
 */
class ByteArrayBanMsgParser<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
    override fun subscribe(it: ObservableEmitter<T>) {
        // parseFrom runs inside subscribe, so malformed bytes throw here, and Observable.create
        // passes the exception to the subscriber as an error.
        val response = ChannelInfo.parseFrom(bytes)
        if (response.code == StatusCodes.accessor.statusCode0) {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = builder.create()
            val downMsgWrapper: DownMsgWrapper<*>? =
                gson.fromJson<DownMsgWrapper<PBDownVoiceRoomBan>>(response.data, BannedRoomTypeToken().type)
            if (downMsgWrapper != null) {
                it.onNext(downMsgWrapper as T)
            } else {
                it.onError(Throwable("byte array msg parse error, get result is null"))
            }
        } else {
            it.onError(Throwable("byte array msg parse error, code: " + response.code))
        }
    }

    class BannedRoomTypeToken : TypeToken<DownMsgWrapper<PBDownVoiceRoomBan>>()
}
