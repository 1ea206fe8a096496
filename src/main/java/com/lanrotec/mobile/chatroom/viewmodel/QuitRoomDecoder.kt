/*
 * Decodes a quit-room broadcast into DownMsgWrapper<PBDownQuitRoom>. It follows the same steps as
 * the other decoders: protobuf ChannelInfo, status check, then Gson with InterfaceAdapter for
 * Serializable fields. The dispatcher subscribes on the io scheduler, so this work runs off the
 * main thread.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.GsonBuilder
import com.lanrotec.mobile.chatroom.bean.PBDownQuitRoom
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

class QuitRoomDecoder(private val bytes: ByteArray) : ObservableOnSubscribe<DownMsgWrapper<PBDownQuitRoom>> {
    override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<PBDownQuitRoom>>) {
        // An exception thrown while parsing reaches the subscriber's onError through
        // Observable.create.
        val channelInfo = ChannelInfo.parseFrom(bytes)
        // A code other than StatusCodes.code0 skips JSON decoding; the error message then includes
        // the received code.
        if (channelInfo.code == StatusCodes.code0) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = gsonBuilder.create()

            // QuitRoomWrapperType supplies the generic type Gson needs.
            val result: DownMsgWrapper<PBDownQuitRoom>? = gson.fromJson(channelInfo.data, QuitRoomWrapperType().type)
            if (result != null) {
                emitter.onNext(result)
            } else {
                // A null result becomes an error, since RxJava does not allow null items.
                emitter.onError(Throwable("byte array msg parse error, get result is null"))
            }
        } else {
            emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
        }
    }

}
