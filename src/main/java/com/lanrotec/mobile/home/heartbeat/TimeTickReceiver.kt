package com.lanrotec.mobile.home.heartbeat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanrotec.mobile.home.data.RemotePingDataSource

/**
 * The heartbeat: each minute's TIME_TICK sends one ping. HomeActivity registers it at run time.
 */
class TimeTickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_TIME_TICK) {
            RemotePingDataSource.startPing()
        }
    }
}
