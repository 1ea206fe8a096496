package tv.athena.config.manager.trigger

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import com.lanrotec.mobile.host.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer
import tv.athena.config.manager.AppConfig

/** The config centre's refresh alarm, started with the config centre at the program's start. */
@RunWith(RobolectricTestRunner::class)
class ConfigRefreshAlarmTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eachAlarmFetchesTheConfigAgainAndItsIntervalComesFromTheConfig() {
        val server = StandInServer().start()
        try {
            val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            // The alarm follows its interval key from a second after the config centre's start.
            waitUntil("alarm started") { ReflectionHelpers.getField<Map<String, *>>(AppConfig, "listeners").containsKey("refresh_interval_time") }
            val seconds = 60 + System.nanoTime() % 1000 // a value the config has not had in this process
            server.config["lanrotec-mobile"] = mapOf("refresh_interval_time" to "$seconds")
            app.sendBroadcast(Intent(RefreshConfigReceiver.action)) // what the alarm sends
            waitUntil("alarm set") { alarms.scheduledAlarms.any { it.interval == seconds * 1000 } }
            val alarm = alarms.scheduledAlarms.single()
            assertEquals(AlarmManager.RTC, alarm.type)
            assertEquals(RefreshConfigReceiver.action, shadowOf(alarm.operation).savedIntent.action)

            server.config["lanrotec-mobile"] = mapOf("refresh_interval_time" to "${seconds + 1}")
            alarms.fireAlarm(alarm)
            waitUntil("alarm reset") { alarms.scheduledAlarms.any { it.interval == (seconds + 1) * 1000 } }
            assertEquals(1, alarms.scheduledAlarms.size)
        } finally {
            server.stop()
        }
    }
}
