/* Stand-in for JPush (see cn.jpush.android.api.JPushInterface): JPush's receiver; with no JPush service nothing comes to it. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
