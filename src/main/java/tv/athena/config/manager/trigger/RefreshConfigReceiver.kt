/*
 * Receives the alarm broadcast and turns it into a RefreshConfigEvent posted on the EventBus.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

/**
 * des　定时器广播接收
 */
class RefreshConfigReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        KLog.info("AppConfig", "Receive intent: $intent")
        // Intents with any other action are only logged.
        if (action == intent.action) {
            EventBus.post(RefreshConfigEvent())
        }
    }

    companion object {
        /**
         * This must match the Intent action that ConfigRefreshAlarm schedules.
         */
        const val action = "action.com.example.config.refresh"

    }
}
