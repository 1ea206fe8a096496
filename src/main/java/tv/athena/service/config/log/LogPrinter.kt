/*
 * Forwards each message to KLog under the tag Service, replacing null with empty text.
 */
package tv.athena.service.config.log

import tv.athena.klog.api.KLog

class LogPrinter : com.yy.platform.baseservice.b.b.a {
    override fun a(s: String?) {
        KLog.log("Service", s ?: "")
    }
}
