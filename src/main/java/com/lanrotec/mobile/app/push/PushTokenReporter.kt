/*
 * Uploads the push token to the backend as a JSON body built by hand, sent through LanroTecApi
 * created from the IHttpService. getInstance returns one reporter held in a nested object, so it
 * is created on first access. updateToken gathers device, locale and network details, adds the app
 * auth token when the user is logged in, picks the debug or production endpoint and subscribes on
 * the io scheduler. Results go only to two stateless consumers that log success, failure or error.
 * Nothing is returned to the caller and the reporter keeps no state.
 */
package com.lanrotec.mobile.app.push

import android.content.Context
import android.os.Build
import com.fentezo.hagotv.framework.bean.CommonResult
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.lanrotec.mobile.framework.bean.PushInfo
import com.lanrotec.mobile.framework.service.LanroTecApi
import com.lanrotec.mobile.framework.service.TraceIdGenerator
import com.lanrotec.mobile.framework.util.AppUtils
import com.yy.hiidostatis.inner.util.ArdUtil
import com.yy.mobile.framework.config.BasicConfig
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.hiido.api.IHiidoService
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog
import tv.athena.util.LocaleUtil
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * Uploads the push token together with device and locale details to the backend.
 */
class PushTokenReporter {

    companion object {
        /**
         * The JVM initialises ReporterHolder on the first call here, which gives one shared
         * instance without explicit locking.
         */
        fun getInstance(): PushTokenReporter = ReporterHolder.reporter
    }

    private object ReporterHolder {
        val reporter = PushTokenReporter()
    }

    // ----- consumers for the update request ----------------------------------

    private object TokenSuccessConsumer : Consumer<CommonResult<PushInfo>> {
        override fun accept(result: CommonResult<PushInfo>) {
            onTokenUpdated(result)
        }

        private fun onTokenUpdated(result: CommonResult<PushInfo>) {
            // A response that arrives but does not report success is only logged as an error; the
            // upload is not retried.
            if (result.isSuccees()) {
                KLog.debug("RemotePushDataSource", "updateToken success")
            } else {
                KLog.error("RemotePushDataSource", "updateToken fail")
            }
        }
    }

    private object TokenErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            onTokenError(error)
        }

        /**
         * Transport or parsing failures end up here instead of in TokenSuccessConsumer, and only
         * the message is logged.
         */
        private fun onTokenError(error: Throwable) {
            KLog.error("RemotePushDataSource", "updateToken error: " + error.message)
        }
    }

    // ----- public entry point ------------------------------------------------

    /**
     * Report the push token and online state to backend.
     *
     * Sends appid/uid/country/lang/online/platform/token/version/traceId/model/os/
     *   osVersion/ispType/netType/hdid/timeZone, with the auth token when logged in.
     * Debug builds report a fixed version and use the debug endpoint.
     *
     * @param uid    current user id
     * @param online online state sent to the backend
     * @param token  the push token
     */
    fun updateToken(uid: Long, online: Int, token: String) {
        val ctx: Context = BasicConfig.getInstance().appContext
        // Debug builds send a fixed version string instead of the installed version name.
        val versionName = if (BasicConfig.getInstance().isDebuggable) { "1.2.5" } else { ArdUtil.getVersionName(RuntimeInfo.getContext()) }
        // Values are inserted as-is. appid, online and platform are unquoted numbers, and every
        // other field is a quoted string, so uid 42 becomes "uid":"42".
        val bodyJson = StringBuilder()
            .append("{\"appid\":").append(EnvServiceSetting.appId)
            .append(",\"uid\":\"").append(uid)
            .append("\",\"country\": \"").append(LocaleUtil.getCountry().toLowerCase())
            .append("\",\"lang\": \"").append(LocaleUtil.getLanguage().toLowerCase())
            .append("\",\"online\":").append(online)
            .append(",\"platform\": 3")
            .append(",\"token\": \"").append(token)
            .append("\",\"version\":\"").append(versionName)
            .append("\", \"traceId\":\"").append(TraceIdGenerator.generateTraceId())
            .append("\",\"model\": \"").append(Build.MODEL)
            .append("\",\"os\": \"android\"")
            .append(",\"osVersion\": \"").append(Build.VERSION.RELEASE)
            .append("\",\"ispType\":\"1\"")
            .append(",\"netType\":\"").append(NetworkUtils.getNetworkType(ctx).toString())
            .append("\",\"hdid\":\"").append(AxisCenter.getService(IHiidoService::class.java)?.getHdid())
            .append("\",\"timeZone\":\"").append(AppUtils.getTimeZoneOffsetHours())
            .append("\"}")
            .toString()

        // Logged-out users send an empty auth header rather than leaving it out.
        val authHeader = if (AuthStore.isLoggedIn()) {
            AuthManager.getTokenForApp("")
        } else {
            ""
        }

        // Both branches send the same arguments and differ only in the API method chosen by
        // isDebuggable. The header trace id is generated separately from the one in the body.
        val observable: Observable<CommonResult<PushInfo>> =
            if (BasicConfig.getInstance().isDebuggable) {
                AxisCenter.getService(IHttpService::class.java)!!
                    .create(LanroTecApi::class.java)
                    .updatePushToken(TraceIdGenerator.generateTraceId(), authHeader, bodyJson)
            } else {
                AxisCenter.getService(IHttpService::class.java)!!
                    .create(LanroTecApi::class.java)
                    .updatePushTokenProd(TraceIdGenerator.generateTraceId(), authHeader, bodyJson)
            }
        // The request and both consumers run on io threads. The Disposable is not kept, so an
        // upload cannot be cancelled once it starts.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(TokenSuccessConsumer, TokenErrorConsumer)
    }
}
