/*
 * Persists crash timestamps as one comma-separated string under a single key in private shared
 * preferences, and reads or writes the whole list each time.
 */
package tv.athena.crash.impl

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import tv.athena.util.RuntimeInfo

/**
 * 崩溃时间存储器
 */
object CrashTimeStore {
    /**
     * Created on first use; if RuntimeInfo has no context, that first access throws
     * NullPointerException.
     */
    private val prefs: SharedPreferences by lazy {
        RuntimeInfo.getContext()?.getSharedPreferences("CrashPref", Context.MODE_PRIVATE)
                ?: throw NullPointerException()
    }

    /**
     * 获取崩溃时间
     */
    fun getCrashTimes(): MutableList<Long> {
        val times = prefs.getString("crash_time_info", "")
        if (!TextUtils.isEmpty(times)) {
            // For "100,250," the trailing empty piece is dropped, giving [100, 250]; a non-numeric
            // piece makes toLong throw.
            return times
                    .split(",")
                    .dropLastWhile { it.isEmpty() }
                    .map { it.toLong() }
                    .toMutableList()
        } else {
            return mutableListOf()
        }
    }

    /**
     * 保存崩溃时间
     */
    fun saveCrashTimes(list: List<Long>) {
        val jsonString = StringBuilder()
        list.forEach {
            if (jsonString.isNotEmpty()) {
                jsonString.append(",")
            }
            jsonString.append(it)
        }
        // An empty list stores an empty string, which getCrashTimes reads back as an empty list.
        prefs.edit().putString("crash_time_info", jsonString.toString()).apply()
    }
}
