/*
 * Holds plugin flags in memory and a plugin index JSON in shared preferences under key
 * plugin_info_sp. savePluginInfo writes the raw string, and findPlugin reads it from preferences
 * named SharedPrefer, parses it with Gson and picks an entry by name; both lock the same object.
 */
package com.lanrotec.mobile.framework.util.file

import android.text.TextUtils
import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import tv.athena.util.RuntimeInfo

/**
 * 插件信息存储
 */
object PluginInfoStore {

    val instance: PluginInfoStore
        get() = this

    /** The download progress of the tools plugin, in percent. */
    var toolsProgress: Int = 0

    var toolsDownloaded: Boolean = false

    var ready: Boolean = false

    var forced: Boolean = false

    /**
     * -1 means no state has been set; setState accepts any int, and isStateUnset is true only
     * while the stored value is -1.
     */
    private var state: Int = -1

    /**
     * 设置状态
     */
    fun setState(value: Int) {
        state = value
    }

    /**
     * 是否未设置过状态
     */
    fun isStateUnset() = state == -1

    /**
     * 状态是否为 1
     */
    fun isStateSet() = state == 1

    @Synchronized
    fun savePluginInfo(info: String) {
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).getEditor()
            .putString("plugin_info_sp", info).apply()
    }

    /**
     * 从SharedPref中获得插件信息，查找对应插件
     */
    @Synchronized
    fun findPlugin(name: String): PlugIndexInfo.Item? {
        val infoStr = SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer")
            .getPreferences().getString("plugin_info_sp", "")
        if (!TextUtils.isEmpty(infoStr)) {
            // Malformed JSON makes Gson throw out of this method uncaught; a parsed index with
            // null res falls through to the not-found log and null.
            Gson().fromJson(infoStr, PlugIndexInfo::class.java)?.let {
                it.res?.let { res ->
                    val plugins = res.filter { item -> item.name == name }
                    if (plugins.isNotEmpty()) {
                        tv.athena.klog.api.KLog.i("PluginSp", "find [$name] plugin from sp")
                        // Duplicate names are allowed; the first matching entry in list order
                        // wins.
                        return plugins[0]
                    } else {
                        tv.athena.klog.api.KLog.i("PluginSp", "find [$name] plugin from sp, but data is empty")
                    }
                }
            }
        }
        tv.athena.klog.api.KLog.d("PluginSp", "cannot find [$name] plugin from sp")
        return null
    }

}
