/*
 * Turns one raw chat broadcast into a typed message inside an RxJava Observable. The bytes are
 * parsed as a ChannelInfo, its JSON data is read by Gson into DownMsgWrapper<MSChatMessageInfo>,
 * and MessageParser gets the payload. The wrapper is then emitted, or an error is raised.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.GsonBuilder
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.parser.MessageParser
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

class ChatMessageDecoder(private val bytes: ByteArray) : ObservableOnSubscribe<DownMsgWrapper<MSChatMessageInfo>> {
    override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<MSChatMessageInfo>>) {
        // Observable.create passes an exception thrown by this parse to the subscriber's onError.
        val channelInfo = ChannelInfo.parseFrom(bytes)
        // Only a code equal to StatusCodes.code0 goes on to JSON decoding; any other code becomes
        // an error that carries the code.
        if (channelInfo.code == StatusCodes.code0) {
            val gsonBuilder = GsonBuilder()
            // Fields declared as Serializable go through InterfaceAdapter instead of Gson's
            // default handling.
            gsonBuilder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = gsonBuilder.create()

            val result: DownMsgWrapper<MSChatMessageInfo>? = gson.fromJson(channelInfo.data, ChatMessageWrapperType().type)
            result?.let {
                // Runs on the subscribing thread before emission, so the payload reaches
                // MessageParser before the subscriber sees it.
                MessageParser.processMessage(it.data)
            }
            if (result != null) {
                emitter.onNext(result)
            } else {
                emitter.onError(Throwable("byte array msg parse error, get result is null"))
            }
        } else {
            emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
        }
    }

}
