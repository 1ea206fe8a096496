/*
 * Measures how fast this app is receiving network data. A single shared instance keeps the
 * application context and samples the app's received-byte counter once per interval. It turns each
 * sample into a kilobyte rate by subtracting the previous one. All subscribers share one timer, so
 * they all see the same readings.
 */
package com.lanrotec.mobile.home.room;

import android.content.Context;
import android.net.TrafficStats;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class TrafficMonitor {
    private static TrafficMonitor instance;
    private static int intervalMs = 1000;
    private long lastRxKb = 0;
    private Context appContext;
    private Observable<Long> speedStream;

    private TrafficMonitor(Context context) {
        this.appContext = context;
    }

    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the singleton does not
            // keep an activity alive.
            instance = new TrafficMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public Observable<Long> getSpeedStream() {
        if (speedStream == null) {
            // emit every intervalMs
            speedStream = Observable.interval(intervalMs, intervalMs, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                    .doOnSubscribe(d -> lastRxKb = 0)
                    .map(tick -> {
                        long currRxKb = readRxKb();
                        long rateRxKb = 0;
                        if (lastRxKb != 0) {
                            long diffRxKb = currRxKb - lastRxKb;
                            // With intervalMs at 1000 the factor is 1, so the rate is the KB delta
                            // per tick; for example, a reading of 5120 after 5000 emits 120.
                            rateRxKb = 1000 / intervalMs * diffRxKb; // counts per sec
                        }
                        lastRxKb = currRxKb;
                        return rateRxKb;
                    })
                    .share();
        }
        return speedStream;
    }

    /**
     * @return total bytes received by this app, in KB
     */
    private long readRxKb() {
        long rx = TrafficStats.getUidRxBytes(getAppUid());
        // An unsupported counter reads as 0, so the rate stays 0 and no negative jump is emitted.
        return rx == TrafficStats.UNSUPPORTED ? 0 : (rx / 1024);
    }

    /**
     * @return current App uid
     */
    private int getAppUid() {
        return appContext.getApplicationInfo().uid;
    }

}
