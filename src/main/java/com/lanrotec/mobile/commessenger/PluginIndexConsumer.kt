/*
 * Decides which plugin source to load from a plugin index response. A successful result with valve
 * 1 and a non-null res is stored as JSON in PluginInfoStore and then triggers
 * ComMessenger.checkLoadAvailable. Valve 0, a null result and a failed result all fall back to
 * checkLoadDefaultLocal.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import com.google.gson.Gson
import com.fentezo.hagotv.framework.bean.CommonResult
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import io.reactivex.functions.Consumer

object PluginIndexConsumer:Consumer<Any>{
    fun handlePluginIndex(result: CommonResult<PlugIndexInfo>?) {
        if (result != null && result.isSuccees()) {
            val info = result.data
            // Successful results with null data, with valve 1 but null res, or with any valve
            // other than 0 or 1 do nothing beyond logging.
            if (info != null) {
                KLog.w("PluginFlow", "value: " + info.valve)
                if (info.valve == 1) {
                    if (info.res != null) {
                        PluginInfoStore.savePluginInfo(Gson().toJson(info))
                        ComMessenger.checkLoadAvailable()
                    }
                } else if (info.valve == 0) {
                    ComMessenger.checkLoadDefaultLocal()
                }
            }
        } else {
            KLog.a("PluginFlow", "getPlugIndex fail, use local plugin")
            ComMessenger.checkLoadDefaultLocal()
        }
    }

    override fun accept(t: Any?) {
        handlePluginIndex(t as CommonResult<PlugIndexInfo>?)
    }
}
