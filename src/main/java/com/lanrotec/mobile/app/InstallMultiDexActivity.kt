package com.lanrotec.mobile.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import tv.athena.platform.BaseApplication

/**
 * Shown in its own process (":installMultiDex") while the main process installs the secondary dex
 * files on the first launch of a version; it closes once the main process has saved the version's
 * "multiDex_<versionCode>" flag.
 */
class InstallMultiDexActivity : Activity() {

    private val handler = Handler(Looper.getMainLooper())

    private val checkInstalled = object : Runnable {
        override fun run() {
            if (isInstalled()) {
                finish()
            } else {
                handler.postDelayed(this, 100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.post(checkInstalled)
    }

    override fun onDestroy() {
        handler.removeCallbacks(checkInstalled)
        super.onDestroy()
    }

    private fun isInstalled(): Boolean {
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        return getSharedPreferences(BaseApplication::class.java.simpleName, Context.MODE_MULTI_PROCESS)
            .getInt("multiDex_$versionCode", 0) == 1
    }
}
