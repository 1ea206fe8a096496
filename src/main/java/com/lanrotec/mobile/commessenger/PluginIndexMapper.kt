package com.lanrotec.mobile.commessenger

import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import io.reactivex.functions.Function

object PluginIndexMapper :Function<Any, PlugIndexInfo>{
    fun parsePluginIndex(it: SvcRxAdapter.SvcResponse): PlugIndexInfo {
        // The body is parsed only when resp and b() are non-null and the status is statusCode0.
        // Everything else throws MSThrowable, which the Rx chain turns into onError.
        if (it.resp != null && it.resp?.b() != null && it.resp!!.b().code == StatusCodes
                .accessor.statusCode0
        ) {
            val gson = Gson()
            return gson.fromJson<PlugIndexInfo>(it.resp!!.b().data, PlugIndexInfo::class.java)
        }
        tv.athena.klog.api.a.b(
            "PluginFlow",
            "request findPluginPackages failed, due to response is nil or .message is nil"
        )
        // Without resp the code is taken from fail, which must then be non-null or !! throws.
        val code: Int = if (it.resp == null) {
            it.fail!!.a()
        } else {
            it.resp!!.b().code
        }
        throw MSThrowable(code, "request findPluginPackages failed", it.ex?.cause)
    }

    override fun apply(t: Any?): PlugIndexInfo {
       return parsePluginIndex(t as SvcRxAdapter.SvcResponse)
    }

}
