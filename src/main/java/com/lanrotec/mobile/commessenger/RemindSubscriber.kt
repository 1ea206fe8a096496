/*
 * Turns a raw byte push into a typed remind message for an RxJava Observable. On each subscription
 * the bytes are parsed as a ChannelInfo protobuf, and its data string is read by Gson as
 * DownMsgWrapper<PBDownSetRemind> and emitted through onNext.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.GsonBuilder
import com.lanrotec.mobile.commessenger.bean.PBDownSetRemind
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable

internal class RemindSubscriber<T : Any> constructor(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
  override fun subscribe(it: ObservableEmitter<T>) {
    val resp = ChannelInfo.parseFrom(bytes)
    // Any other status code goes to onError with that code, and Gson never runs.
    if (resp.code == StatusCodes.statusCode0) {
      val gson = GsonBuilder()
        .registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
        .create()

      val result = gson.fromJson(resp.data, RemindTypeToken().type)
        as DownMsgWrapper<PBDownSetRemind>?

      result?.run {
        it.onNext(result as T)
      } ?: it.onError(Throwable("byte array msg parse error, get result is null"))
    } else {
      it.onError(Throwable("byte array msg parse error, code: ${resp.code}"))
    }
  }
}
