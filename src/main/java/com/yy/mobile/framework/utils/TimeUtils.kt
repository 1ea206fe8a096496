/*
 * Formats a message timestamp relative to the device's current time. A time on the same calendar
 * day gives HH:mm, one or two days earlier in the same year wraps HH:mm in a string resource, and
 * anything else uses a date pattern read from resources. Days are compared by calendar year and
 * day-of-year in the default time zone.
 */
package com.yy.mobile.framework.utils

import android.content.Context

import com.fentezo.hagotv.framework.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    private const val PATTERN = "HH:mm"

    /**
     * Days are compared only within one year, and a time later in the year than today gives a
     * negative difference, so it reaches the date-pattern branch.
     */
    fun formatTime(context: Context, time: Long): String {
        //当前时间
        val now = Date()
        val daysCalendar = Calendar.getInstance()
        daysCalendar.time = now
        //消息时间
        val daysAgo = Date(time)
        val daysAgoCalendar = Calendar.getInstance()
        daysAgoCalendar.time = daysAgo
        //如果同年
        if (daysCalendar.get(Calendar.YEAR) == daysAgoCalendar.get(Calendar.YEAR)) {
            //在同一年
            //当前年的天数
            if (daysCalendar.get(Calendar.DAY_OF_YEAR) == daysAgoCalendar.get(Calendar.DAY_OF_YEAR)) {
                //同一天
                return SimpleDateFormat(PATTERN, Locale.getDefault()).format(time)
            } else if (daysCalendar.get(Calendar.DAY_OF_YEAR) - daysAgoCalendar.get(Calendar.DAY_OF_YEAR) == 1) {
                //昨天
                val pattern =
                    SimpleDateFormat(PATTERN, Locale.getDefault()).format(time)
                // Example: today is day 100 and the message is day 99 at 08:05, so pattern2 is
                // filled with "08:05".
                return context.getString(R.string.mc_chat_msg_send_time_pattern2, pattern)
            } else if (daysCalendar.get(Calendar.DAY_OF_YEAR) - daysAgoCalendar.get(Calendar.DAY_OF_YEAR) == 2) {
                //前天
                val pattern =
                    SimpleDateFormat(PATTERN, Locale.getDefault()).format(time)
                return context.getString(R.string.mc_chat_msg_send_time_pattern3, pattern)
            } else {
                //其他
                val pattern1 = context.getString(R.string.mc_chat_msg_send_time_pattern1)
                // Reached for gaps of three or more days, or for times later than today in the
                // same year.
                return SimpleDateFormat(
                    pattern1,
                    Locale.getDefault()
                ).format(time)
            }
        } else {
            //不同年
            val pattern1 = context.getString(R.string.mc_chat_msg_send_time_pattern1)
            // Any change of calendar year lands here, even Dec 31 against Jan 1.
            return SimpleDateFormat(
                pattern1,
                Locale.getDefault()
            ).format(time)
        }
    }
}
