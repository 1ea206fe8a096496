package com.lanrotec.mobile.framework.util

import tv.athena.util.RuntimeInfo
import java.util.UUID

/**
 * The id of this install: made once, kept in the preferences, and reported with the funnel events.
 */
object IdGenerator {

    private const val UNIQUE_ID_KEY = "unique_id"

    @JvmStatic
    @Synchronized
    fun getUniqueId(): String {
        val preferences = SharedPrefsHelper.create(RuntimeInfo.getAppContext()).getPreferences()
        return preferences.getString(UNIQUE_ID_KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(UNIQUE_ID_KEY, it).apply()
        }
    }

    object ClientCodeSource {
        val clientCode: String
            get() = getUniqueId()
    }
}
