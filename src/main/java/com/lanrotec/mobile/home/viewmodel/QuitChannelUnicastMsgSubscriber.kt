/*
 * Decodes one quitChannelUnicast payload into a DownMsgWrapper<PBDownQuitChannel> for
 * ChannelsDownMsgDispatcher. It uses the same wrapper type as quitChannelMsg but its own
 * TypeToken. The ChannelInfo protobuf is parsed first, and its data string is read as JSON with
 * Gson only when the code equals StatusCodes.accessor.statusCode0. Each subscription gets exactly
 * one onNext or one onError.
 */
package com.lanrotec.mobile.home.viewmodel

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.home.bean.PBDownQuitChannel
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

/**
 * Deserialize quitChannelUnicast msg from byte array
 */
class QuitChannelUnicastMsgSubscriber<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        val channelInfo = ChannelInfo.parseFrom(bytes)
        if (channelInfo.code == StatusCodes.accessor.statusCode0) {
            val builder = GsonBuilder()
            // Serializable-typed fields are deserialized through InterfaceAdapter.
            builder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = builder.create()
            val result: DownMsgWrapper<PBDownQuitChannel>? =
                    gson.fromJson(channelInfo.data, QuitChannelUnicastMsgTypeToken().type)
            if (result != null)
                emitter.onNext(result as T)
            else
                emitter.onError(Throwable("byte array msg parse error, get result is null"))
        } else {
            // A non-matching code skips JSON parsing, and the code appears in the error text.
            emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
        }
    }

    private class QuitChannelUnicastMsgTypeToken : TypeToken<DownMsgWrapper<PBDownQuitChannel>>()
}
