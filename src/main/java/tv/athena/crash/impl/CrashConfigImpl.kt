/*
 * Passes each configuration value to the crash-report library and returns itself so calls can be
 * chained; being a singleton, it is shared by every getConfig caller.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.ReportUtils
import tv.athena.crash.api.ICrashConfig

/**
 * 处理配置
 */
object CrashConfigImpl : ICrashConfig {
    override fun setGuid(guid: String): ICrashConfig {
        ReportUtils.setGUid(guid)
        return this
    }

    override fun setAppId(appId: String): ICrashConfig {
        ReportUtils.setAppId(appId)
        return this
    }

    override fun addExtInfo(extInfo: Map<String, String>): ICrashConfig {
        CrashReport.addExtInfo(extInfo)
        return this
    }
}
