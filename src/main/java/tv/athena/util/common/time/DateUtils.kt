package tv.athena.util.common.time

import java.util.Date

/**
 * Dates from time stamps.
 */
object DateUtils {
    @JvmStatic
    fun fromMillis(millis: Long): Date = Date(millis)
}
