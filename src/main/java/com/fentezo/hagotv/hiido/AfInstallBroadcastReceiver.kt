/*
 * Routes an install broadcast to a single-receiver handler for the official channel, and to the
 * multiple-receiver parent behaviour for every other channel.
 */
package com.fentezo.hagotv.hiido

import android.content.Context
import android.content.Intent
import com.appsflyer.MultipleInstallBroadcastReceiver
import com.appsflyer.SingleInstallBroadcastReceiver
import com.lanrotec.mobile.framework.config.ChannelConfig

class AfInstallBroadcastReceiver : MultipleInstallBroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (ChannelConfig.getChannelName() == "official") {
            // A fresh receiver is created for each broadcast.
            SingleInstallBroadcastReceiver().onReceive(context, intent)
        } else {
            super.onReceive(context, intent);
        }
    }
}
