package tv.athena.util

import android.app.Application

/**
 * The running process.
 */
object ProcessUtil {

    @JvmStatic
    fun getProcessName(): String? = Application.getProcessName()
}
