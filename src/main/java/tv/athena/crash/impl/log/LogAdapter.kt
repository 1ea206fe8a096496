/*
 * Routes the crash-report library's log calls to KLog, mapping i, w, v, e and d to info, warn,
 * verbose, error and debug. Every overload that takes a message and a Throwable logs at error
 * level, whatever its own level. Null tags become "TAG" and null messages become "msg=null".
 */
package tv.athena.crash.impl.log

import com.yy.sdk.crashreport.ILog
import tv.athena.klog.api.KLog

class LogAdapter : ILog {

    override fun i(tag: String?, msg: String?) {
        KLog.info(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }


    override fun w(tag: String?, msg: String?) {
        KLog.warn(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }

    override fun w(tag: String?, tr: Throwable?) {
        // Only the stack frames are joined with newlines; the throwable's message and class are
        // not logged, and a null throwable logs "msg=null".
        KLog.warn(tag ?: "TAG", tr?.stackTrace?.joinToString("\n") ?: "msg=null")
    }

    override fun v(tag: String?, msg: String?) {
        KLog.verbose(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }


    override fun e(tag: String?, msg: String?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }


    override fun d(tag: String?, msg: String?) {
        KLog.debug(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }

}
