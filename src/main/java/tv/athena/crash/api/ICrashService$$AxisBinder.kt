/*
 * buildAxisPoint ignores its class argument and returns a fresh CrashService for ICrashService.
 */
package tv.athena.crash.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.crash.impl.CrashService

/**
 * 奔溃日志组件绑定类
 */
class `ICrashService$$AxisBinder` : AxisBuilder<ICrashService> {
    override fun buildAxisPoint(clazz: Class<ICrashService>): ICrashService? = CrashService()
}
