package tv.athena.util

import android.app.Application
import android.os.Build
import java.io.File

/**
 * The running process.
 */
object ProcessUtil {

    /** Below Android 9 Application has no getProcessName(), so the name is read from the process's command line. */
    @JvmStatic
    fun getProcessName(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()
        else File("/proc/self/cmdline").readText().substringBefore('\u0000')
}
