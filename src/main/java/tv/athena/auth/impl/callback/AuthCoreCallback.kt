package tv.athena.auth.impl.callback

import com.yy.platform.loginlite.b
import tv.athena.klog.api.KLog

/**
 * The login SDK's log lines, written to the app's log.
 */
class AuthCoreCallback : b {
    override fun a(msg: String) {
        KLog.i("AuthCore", msg)
    }
}
