/*
 * Decodes an enter-room broadcast into DownMsgWrapper<PBDownEnterRoom> for the dispatcher's
 * Observable. It parses a ChannelInfo, checks its code against StatusCodes.code0, and reads the
 * JSON data with a Gson instance that has InterfaceAdapter registered for Serializable fields.
 * Success emits a single item. A bad code or a null result goes to onError.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import com.google.gson.GsonBuilder
import com.lanrotec.mobile.chatroom.bean.PBDownEnterRoom
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

class EnterRoomDecoder(private val bytes: ByteArray) : ObservableOnSubscribe<DownMsgWrapper<PBDownEnterRoom>> {
    override fun subscribe(emitter: ObservableEmitter<DownMsgWrapper<PBDownEnterRoom>>) {
        // Observable.create forwards an exception from this parse to onError.
        val channelInfo = ChannelInfo.parseFrom(bytes)
        if (channelInfo.code == StatusCodes.code0) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = gsonBuilder.create()

            // Each subscription builds a fresh Gson; the generic type comes from
            // EnterRoomWrapperType.
            val result: DownMsgWrapper<PBDownEnterRoom>? = gson.fromJson(channelInfo.data, EnterRoomWrapperType().type)
            if (result != null) {
                emitter.onNext(result)
            } else {
                // A null from Gson is reported rather than emitted, because RxJava forbids null
                // items.
                emitter.onError(Throwable("byte array msg parse error, get result is null"))
            }
        } else {
            emitter.onError(Throwable("byte array msg parse error, code: ${channelInfo.code}"))
        }
    }

}
