/*
 * Reports a tools plugin load through one shared ToolsPlugEvent held in an ObjectRef, updating and
 * reposting it on progress, success and failure. Success marks PluginInfoStore ready and sets
 * state 1. Failure increments ComMessenger.retryCount and calls checkLoadAvailable again while the
 * count from before the increment is below 3; after that it falls back to checkLoadDefaultLocal.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import com.lanrotec.mobile.framework.util.file.PluginLoader
import com.yy.mobile.framework.service.ToolsPlugEvent
import kotlin.jvm.internal.Ref

class ToolsPlugFlowCallback(private val ref: Ref.ObjectRef<ToolsPlugEvent>) :
    PluginLoader.PluginLoadListener {
    override fun onSucceed() {
        KLog.w("PluginFlow", "tools plugin flow success")
        PluginInfoStore.ready = true
        PluginInfoStore.setState(1)
        ref.element.setSuccess(true)
        EventBus.post(ref.element)
    }

    override fun onFailed(msg: String) {
        KLog.w("PluginFlow", "tools plugin flow fail: $msg")
        ref.element.setSuccess(false)
        ref.element.des =
            msg
        EventBus.post(ref.element)
        val retries = ComMessenger.retryCount
        ComMessenger.retryCount = retries + 1
        // The comparison uses the value from before the increment. Counts 0, 1 and 2 retry, so the
        // failure seen at count 3 switches to the local plugin.
        if (retries < 3) {
            ComMessenger.checkLoadAvailable()
        } else {
            KLog.w("PluginFlow", "tool plug load failed, retry > 3")
            ComMessenger.checkLoadDefaultLocal()
        }
    }

    override fun onProgress(des: String) {
        ref.element.des =
            des
        EventBus.post(ref.element)
    }

}
