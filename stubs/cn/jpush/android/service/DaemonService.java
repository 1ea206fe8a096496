/* Stand-in for JPush (see cn.jpush.android.api.JPushInterface): the service that keeps JPush alive. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
