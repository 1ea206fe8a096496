package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import com.lanrotec.mobile.framework.util.file.PluginLoader
import com.yy.mobile.framework.service.ToolsPlugEvent
import kotlin.jvm.internal.Ref

/**
 * One ToolsPlugEvent instance is changed and sent again for every progress, success and failure.
 */
class ToolsPlugFlowCallback(private val ref: Ref.ObjectRef<ToolsPlugEvent>) :
    PluginLoader.PluginLoadListener {
    override fun onSucceed() {
        tv.athena.klog.api.a.c("PluginFlow", "tools plugin flow success")
        PluginInfoStore.getInstance().isReady = true
        PluginInfoStore.getInstance().state = 1
        ref.element.success = true
        tv.athena.core.c.a.a.a(ref.element)
    }

    override fun onFailed(msg: String) {
        tv.athena.klog.api.a.c("PluginFlow", "tools plugin flow fail: $msg")
        ref.element.success =
            false
        ref.element.des =
            msg
        tv.athena.core.c.a.a.a(ref.element)
        // retryCount is read before the increment, so failures seen with 0, 1 and 2 each retry.
        // The fourth failure falls back to the local default. Nothing here resets the count on
        // success.
        val f = ComMessenger.factory.retryCount
        ComMessenger.factory.retryCount = f + 1
        if (f < 3) {
            ComMessenger.factory.loadToolsPlugin()
        } else {
            tv.athena.klog.api.a.c("PluginFlow", "tool plug load failed, retry > 3")
            ComMessenger.factory.checkLoadDefaultLocal()
        }
    }

    override fun onProgress(des: String) {
        ref.element.des =
            des
        tv.athena.core.c.a.a.a(ref.element)
    }

}
