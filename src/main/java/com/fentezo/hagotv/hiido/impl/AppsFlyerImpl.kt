package com.fentezo.hagotv.hiido.impl

import com.appsflyer.AppsFlyerLib
import com.fentezo.hagotv.hiido.api.IAppsFlyer
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Starts AppsFlyer's tracking; the SDK reads the install channel that the app recorded in its
 * "appsflyer-data" preferences.
 */
class AppsFlyerImpl : IAppsFlyer {

    override fun init() {
        KLog.info("AppsFlyerImpl", "init")
        AppsFlyerLib.getInstance().startTracking(RuntimeInfo.sApplication)
    }
}
