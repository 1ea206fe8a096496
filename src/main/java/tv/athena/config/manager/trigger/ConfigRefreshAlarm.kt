/*
 * Keeps a repeating alarm that broadcasts the RefreshConfigReceiver action, and resets it whenever
 * the "refresh_interval_time" config value changes. start() runs its work at most once per
 * instance. It waits 1000 ms on a task, then sets the alarm and registers the change listener.
 * Each reschedule reads the interval again from AppConfig and multiplies it by 1000, treating the
 * stored value as seconds.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.TimeUtils
import tv.athena.util.taskexecutor.TaskBuilder

class ConfigRefreshAlarm {

    /**
     * A fixed request code makes every call build a PendingIntent that matches the earlier one, so
     * cancel removes the old alarm and FLAG_UPDATE_CURRENT reuses it.
     */
    private val requestCode = 11112222

    private var registered = false

    fun start() {
        if (registered)
            return
        registered = true
        startRefreshTimer()
    }

    /**
     * 延迟运行对应刷新任务
     */
    @SuppressLint("CheckResult")
    private fun startRefreshTimer() {
        TaskBuilder<Unit> {
            rescheduleAlarm()
            registerConfigListener()
        }.executeAfter(1000)
    }

    /**
     * 启动轮询过程
     */
    private fun rescheduleAlarm() {
        // With no app context, no alarm is set.
        RuntimeInfo.getAppContext()?.let {
            setRepeatingAlarm(it)
        }
    }

    /**
     * 设置定时刷新配置的 Alarm
     *
     * @param context context
     */
    private fun setRepeatingAlarm(context: Context) {
        KLog.info("AppConfig", "set repeating refresh config Alarm  ")
        val alarmIntent = Intent(RefreshConfigReceiver.action)
        val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //时间默认
        val timerGapTime = AppConfig.getLong("refresh_interval_time", TimeUtils.Converter.toSeconds(6L)) * 1000
        // Cancelling first clears any alarm already set with this PendingIntent. For example, a
        // stored value of 3600 gives an interval of 3,600,000 ms.
        alarmManager.cancel(pendingIntent)
        // RTC uses wall-clock time and does not wake the device. The first trigger is the current
        // time, so a refresh fires right away.
        alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis(),
                timerGapTime,
                pendingIntent
        )
    }

    /**
     * 为刷新时间注册监听
     */
    private fun registerConfigListener() {
        KLog.info("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        // Every change rebuilds the alarm from the newly read interval.
        AppConfig.registerChange("refresh_interval_time", object : ConfigChangeListener {
            override fun onChange(valuse: String) {
                KLog.info("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                rescheduleAlarm()
            }
        })
    }

}
