package tv.athena.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats.
 */
object TimeUtils {

    @JvmStatic
    fun getSimpleDateFormat(format: String): SimpleDateFormat = SimpleDateFormat(format, Locale.US)
}
