/*
 * Handles a successful plugin list result. It logs the valve and the time elapsed since startTime,
 * then applies the valve rules: 1 with a non-null res saves the info and calls checkLoadAvailable,
 * and 0 calls checkLoadDefaultLocal.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class PluginListSuccessConsumer :Consumer<Any>{

    /**
     * This is a shared LongRef, so the caller may set the start time after construction. It is
     * read only when the result arrives: a start of 1000 and a current time of 1450 logs 450.
     */
    var startTime: Ref.LongRef

    constructor(startTime: Ref.LongRef) {
        this.startTime = startTime
    }

    fun logPluginListResult(indexInfo: PlugIndexInfo) {
        KLog.w(
            "PluginFlow",
            "request pb plugin list success, valve is " + indexInfo.valve
                + ", time cost: " + (System.currentTimeMillis() - startTime.element)
        )
        if (indexInfo.valve == 1) {
            if (indexInfo.res != null) {
                PluginInfoStore.savePluginInfo(Gson().toJson(indexInfo))
                ComMessenger.checkLoadAvailable()
            }
        } else if (indexInfo.valve == 0) {
            ComMessenger.checkLoadDefaultLocal()
        }
    }

    override fun accept(t: Any?) {
        logPluginListResult(t as PlugIndexInfo)
    }

}
