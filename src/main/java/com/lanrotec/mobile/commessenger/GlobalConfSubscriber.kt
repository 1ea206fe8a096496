/*
 * Decodes a global-config payload. The bytes are parsed as a ChannelInfo protobuf, and on
 * STATUS_CODE_0 the data field is read as a DownMsgWrapper<PBDownGlobalConf>; its val is then
 * parsed as a JSON object only when key is cli_sdk. Every exception in that chain is logged and
 * turned into an empty string, so a success status with a malformed payload still emits a value
 * rather than an error. Only a different status code reaches onError from the check below.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.GsonBuilder
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.lanrotec.mobile.commessenger.bean.PBDownGlobalConf
import com.lanrotec.mobile.framework.common.InterfaceAdapter
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.config.StatusCodes
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.Serializable
import org.json.JSONObject
import tv.athena.klog.api.KLog

/**
 * Emits the "sdkVendor" value of the "cli_sdk" global config, or an empty string.
 */
class GlobalConfSubscriber<T : Any>(private val bytes: ByteArray) : ObservableOnSubscribe<T> {
    @Throws(InvalidProtocolBufferNanoException::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        val resp = ChannelInfo.parseFrom(bytes)
        if (resp.code == StatusCodes.STATUS_CODE_0) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(Serializable::class.java, InterfaceAdapter())
            val gson = gsonBuilder.create()
            var ret: String?
            try {
                val konfs = gson.fromJson<DownMsgWrapper<PBDownGlobalConf>>(resp.data,
                        GlobalConfTypeToken().type)

                // For example, key cli_sdk with val {"sdkVendor":"x"} yields "x", while val {} or
                // any other key yields an empty string.
                ret = if (konfs!!.data!!.key == "cli_sdk") {
                    val json = JSONObject(konfs.data!!.`val`)
                    if (json.has("sdkVendor")) {
                        // A non-string sdkVendor, such as a number, makes this cast throw, and the
                        // catch below turns that into an empty string.
                        json.get("sdkVendor") as String
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            } catch (e: Exception) {
                // A null wrapper or data hit by the !! and invalid JSON in val both land here.
                e.printStackTrace()
                KLog.w("ComMessenger", "parse global conf set: ${e.message}")
                ret = ""
            }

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
