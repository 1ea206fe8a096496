/*
 * Picks the service environment index from preferences in debug builds only, and maps that index
 * to one of two app ids.
 */
package com.fentezo.hagotv.framework.env

import com.yy.mobile.framework.config.BasicConfig
import tv.athena.klog.api.KLog
import tv.athena.util.pref.CommonPref

object EnvServiceSetting {

    /**
     * 获取 服务选择索引值。注意：仅debug版本有效，否则为 1
     */
    val envServiceSetting: Int
        get() {
            val basicConfig = BasicConfig.getInstance()
            if (basicConfig.isDebuggable) {
                // Debug builds default to 2 when nothing was stored.
                val ordinal = CommonPref.instance()!!.getInt(PREF_ENV_SERVICE_SETTING, 2)
                KLog.info("EnvServiceSetting","getUriSetting ordinal=$ordinal")
                return ordinal
            }
            return 1
        }

    /**
     * 设置 服务选择索引值。注意：仅debug版本才会生效
     *
     * @param uri 服务选择索引值
     */
    fun setEnvServiceSetting(uri: Int?) {
        val basicConfig = BasicConfig.getInstance()
        if (basicConfig.isDebuggable) {
            // A null uri throws here in debug builds, while release builds return before this line
            // and store nothing.
            KLog.info("EnvServiceSetting","setEnvServiceSetting uri=${uri!!}")
            CommonPref.instance()!!.putInt(PREF_ENV_SERVICE_SETTING, uri)
        }
    }

    val appId: Long
        get() {
            val setting: Int = envServiceSetting
            val appId: Long
            // Only setting 2 selects the first id. Any other value selects the second, including
            // the 1 that release builds always get.
            if (setting == 2) {
                appId = 1207472126
            } else {
                appId = 1494645593
            }
            KLog.info("EnvServiceSetting","appId:$appId")
            return appId
        }

    const val PREF_ENV_SERVICE_SETTING = "PREF_ENV_SERVICE_SETTING"
}
