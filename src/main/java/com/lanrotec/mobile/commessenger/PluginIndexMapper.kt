/*
 * Maps a SvcRxAdapter.SvcResponse from the findPluginPackages call to a PlugIndexInfo and serves
 * as an RxJava map function. A response whose message code equals StatusCodes.accessor.statusCode0
 * is decoded from its JSON data. Every other case logs and throws MSThrowable, which ends the
 * stream with an error.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import io.reactivex.functions.Function

object PluginIndexMapper :Function<Any, PlugIndexInfo>{
    fun parsePluginIndex(it: SvcRxAdapter.SvcResponse): PlugIndexInfo {
        if (it.resp != null && it.resp?.message != null && it.resp!!.message.code == StatusCodes
                .accessor.statusCode0
        ) {
            val gson = Gson()
            return gson.fromJson<PlugIndexInfo>(it.resp!!.message.data, PlugIndexInfo::class.java)
        }
        KLog.b(
            "PluginFlow",
            "request findPluginPackages failed, due to response is nil or .message is nil"
        )
        // The reported code comes from fail when resp is null, and otherwise from the response
        // message's own code.
        val code: Int = if (it.resp == null) {
            it.fail!!.getResultCode()
        } else {
            it.resp!!.message.code
        }
        throw MSThrowable(code, "request findPluginPackages failed", it.ex?.cause)
    }

    override fun apply(t: Any): PlugIndexInfo {
       return parsePluginIndex(t as SvcRxAdapter.SvcResponse)
    }

}
