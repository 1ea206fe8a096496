/*
 * Keeps the remote config base URL matched to the current app environment. initConfigs registers a
 * connectivity receiver that passes each network change on to AppConfig, then starts AppConfig
 * with the host that resolveEnvUri picks. The OnEnvChangeListener callbacks later move the base
 * URL when the environment switches. Test and develop both use the test host.
 */
package com.lanrotec.mobile.app.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.fentezo.hagotv.settings.api.IEnvUriService
import com.fentezo.hagotv.settings.api.OnEnvChangeListener
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog

object EnvConfigManager : OnEnvChangeListener {
    private val testHostBless = "http://config-test.example"
    private val prodHostBless = "http://config.example"

    fun initConfigs(context: Context) {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mNetWorkBroadcastReceiver, intentFilter)

        KLog.info("AppConfig", "initConfigs ")
        // resolveEnvUri uses !!, so this throws if no IEnvUriService is registered in AxisCenter
        // when initConfigs runs.
        AppConfig.init("lanrotec-mobile", resolveEnvUri())
    }

    /**
     * Lazy creation builds the receiver once, so every registration and any later unregister use
     * the same instance.
     */
    private val mNetWorkBroadcastReceiver by lazy {
        createNetworkReceiver()
    }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppConfig.onNetworkChanged()
            }
        }
    }

    override fun onTest() {
        KLog.info("AppConfig", "OnEnvChange onTest")
        AppConfig.setBaseUrl(testHostBless)
    }

    override fun onProduct() {
        KLog.info("AppConfig", "OnEnvChange onProduct")
        AppConfig.setBaseUrl(prodHostBless)
    }

    override fun onDevelop() {
        KLog.info("AppConfig", "OnEnvChange onDevelop")
        AppConfig.setBaseUrl(testHostBless)
    }

    private fun resolveEnvUri(): String? {
        val envUri = AxisCenter.getService(IEnvUriService::class.java)!!
        // For example, curEnv 1 or 3 gives the test host, while 2, or any other value such as 0,
        // gives the production host.
        return when (envUri.curEnv) {
            1 -> testHostBless
            2 -> prodHostBless
            3 -> testHostBless
            else -> prodHostBless
        }
    }
}
