package com.lanrotec.mobile.app.push

import android.content.Context
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.receiver.YYPushKitErrorCodes
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog

/**
 * Starts the push SDK (YYPush) with the app, keeps the push token it hands back in
 * PushStateStore and reports it to the push API (PushTokenReporter).
 */
class PushManager {

    companion object {
        private const val TAG = "PushManager"

        /**
         * The holder's manager is created on first access and shared by every later call.
         */
        @JvmStatic
        fun getInstance(): PushManager = ManagerHolder.manager
    }

    private object ManagerHolder {
        val manager = PushManager()
    }

    private val initializer = PushInitializer()

    fun pushInitializer(): PushInitializer = initializer

    /**
     * The app's two start-up steps: preInit first, then initOnAppCreate.
     */
    class PushInitializer {

        private var appContext: Context? = null

        /**
         * Creates the SDK, which starts its log thread, before anything else uses it.
         */
        fun preInit(context: Context) {
            appContext = context.applicationContext
            YYPush.getInstace()
        }

        /**
         * Starts the SDK on its own thread: push login, token store, vendor channels and the
         * upload of pending statistics. The app has no MiPush id/key, so Xiaomi phones are not
         * registered with MiPush.
         */
        fun initOnAppCreate(context: Context) {
            val ctx = appContext ?: context.applicationContext
            YYPush.getInstace().init(ctx, TokenCallback, "", "", versionName(ctx))
        }

        private fun versionName(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }
    }

    // ----- token callback ----------------------------------------------------

    private object TokenCallback : YYPush.IYYPushTokenCallback {
        /**
         * @param token the channel and its token, e.g. "fcm:abc"
         */
        override fun onSuccess(token: String) {
            KLog.info(TAG, "push token received: $token")
            PushStateStore.token = token
            PushStateStore.userId = AuthStore.getUserId().toString()
            PushTokenReporter.getInstance().updateToken(AuthStore.getUserId(), 1, token)
        }

        override fun onFailed(errorCode: YYPushKitErrorCodes) {
            KLog.error(TAG, "push token failed: $errorCode")
        }

        override fun onUpdateServerUninstallFcmToken(token: String) {
            KLog.info(TAG, "fcm token for uninstall tracking: $token")
        }
    }
}
