/*
 * Builds date formats fixed to Locale.US, so their output does not change with the device locale;
 * each call returns a new formatter. Converter turns hours into seconds.
 */
package tv.athena.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date formats; Converter turns hours into seconds.
 */
object TimeUtils {

    @JvmStatic
    fun getSimpleDateFormat(format: String): SimpleDateFormat = SimpleDateFormat(format, Locale.US)

    object Converter {
        @JvmStatic
        fun toSeconds(hours: Long): Long = TimeUnit.HOURS.toSeconds(hours)
    }
}
