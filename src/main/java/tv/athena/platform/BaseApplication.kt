package tv.athena.platform

import android.app.Application
import android.content.Context
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.ILogService
import tv.athena.util.RuntimeInfo

/**
 * Base of the app's Application: fills RuntimeInfo as soon as a base context is attached, in every
 * process, then lets the app set itself up; an app that inits itself starts the file logging.
 */
open class BaseApplication : Application() {

    open fun isDebuggable(): Boolean = false

    open fun onPreInit() {}

    open fun getProjectName(): String = packageName

    open fun isAutoInit(): Boolean = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        RuntimeInfo.init(this, isDebuggable())
    }

    override fun onCreate() {
        super.onCreate()
        onPreInit()
        if (isAutoInit()) {
            AxisCenter.getService(ILogService::class.java)
        }
    }
}
