/*
 * Parses the constructor's bytes as a ChannelInfo protobuf. On a success code it reads the data
 * with Gson as a DownMsgWrapper of PBDownTxtRoomBan, the same payload type the ban parser uses. A
 * malformed buffer throws from parseFrom before the code check.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.GsonBuilder
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

class UnbannedTxtRoomParser<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {

    @Throws(InvalidProtocolBufferNanoException::class)
    override fun subscribe(emitter: ObservableEmitter<T>) {
        val response = ChannelInfo.parseFrom(bytes)
        if (response.code == StatusCodes.SUCCESS.code) {
            val gson = GsonBuilder().apply {
                registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            }.create()

            // The token fixes the actual generic type behind the unchecked assignment to T. A
            // non-null result is emitted through onNext. A null result, or any code other than
            // StatusCodes.SUCCESS, ends in onError carrying that code. onComplete is never called.
            val result: T? = gson.fromJson(
                response.data,
                UnbannedTxtRoomTypeToken().type
            )

            if (result != null) {
                emitter.onNext(result)
            } else {
                emitter.onError(Throwable("byte array msg parse error, get result is null"))
            }

        } else {
            emitter.onError(Throwable("byte array msg parse error, code: ${response.code}"))
        }
    }
}
