/*
 * Decodes an unban payload. The bytes are parsed as a ChannelInfo protobuf, and only STATUS_CODE_0
 * leads to Gson reading its data field as a DownMsgWrapper<PBDownChannelUserBan>, which is emitted
 * with onNext. Another code, or a null result, goes to onError, and onComplete is never called.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.GsonBuilder
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.lanrotec.mobile.commessenger.bean.PBDownChannelUserBan
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

class UnbanMsgSubscriber<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
    @Throws(InvalidProtocolBufferNanoException::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // Malformed bytes make parseFrom throw, as the @Throws annotation declares.
        val resp = ChannelInfo.parseFrom(bytes)
        if (resp.code == StatusCodes.STATUS_CODE_0) {
            val gsonBuilder = GsonBuilder()
            // Fields typed as Serializable are deserialized through InterfaceAdapter.
            gsonBuilder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = gsonBuilder.create()
            val ret = gson.fromJson<DownMsgWrapper<PBDownChannelUserBan>>(resp.data,
                    UnbanTypeToken().type)
            if (ret != null) {
                it.onNext(ret as T)
            } else {
                it.onError(Throwable("byte array msg parse error, get result is null"))
            }
        } else {
            it.onError(Throwable("byte array msg parse error, code: ${resp.code}"))
        }
    }
}
