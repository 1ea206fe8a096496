/*
 * A countdown driven by the main-thread Handler. It calls onCountDownStart, then calls onTick once
 * per interval with the remaining count, down to 0, then stops and calls onFinish. The callback is
 * held weakly, so the countdown does not keep it alive. Once the callback is collected or cleared,
 * ticks happen silently. Call setCallback before start; reset cancels and restores the count but
 * does not restart.
 */
package com.lanrotec.mobile.login.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RepeatingTask implements Runnable{
    private long intervalMs;
    private int totalCount;
    private int remainingCount;
    private WeakReference<Callback> callbackRef;
    private boolean running;

    /**
     * Wall-clock time of the last tick, used by run to tell whether it fired early.
     */
    private long lastTickMillis;

    /**
     * Shared by every instance. Each post uses the task itself as the message callback, so
     * removeCallbacks(this) cancels only this task's pending runs.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onCountDownStart();
        void onFinish();
        void onTick(int remaining);
    }

    public RepeatingTask setCallback(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
        return this;
    }

    /**
     * repeat count
     * @param count
     * @param intervalMs
     */
    public RepeatingTask(int count, long intervalMs) {
        this.intervalMs = intervalMs;
        totalCount = count;
        remainingCount = totalCount;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * With count 3 and 1000 ms, onTick(3) fires at once, then 2, 1 and 0 follow about one second
     * apart; 0 stops the task and calls onFinish. The first tick and its decrement happen only if
     * a callback is set.
     */
    public void start() {
        Message msg = Message.obtain(mainHandler, this);
        lastTickMillis = System.currentTimeMillis();

        if (hasCallback()) {
            callbackRef.get().onCountDownStart();
            callbackRef.get().onTick(remainingCount);  // notify first
            remainingCount -= 1;
        }
        mainHandler.sendMessageDelayed(msg, intervalMs);
        running = true;
    }

    public void stop() {
        mainHandler.removeCallbacks(this);
        running = false;
    }

    public void clearCallback() {
        callbackRef.clear();
    }

    public RepeatingTask reset() {
        remainingCount = totalCount;
        mainHandler.removeCallbacks(this);
        running = false;
        return this;
    }

    @Override
    public void run() {
        // A message already queued before stop or reset does nothing.
        if (!running) {
            return;
        }
        long curMillis = System.currentTimeMillis();
        long delta = curMillis - lastTickMillis;

        // The handler can run a little early; delta is measured against the last tick so that a
        // tick never comes before a full interval has passed.
        if (delta >= intervalMs) {  // in time
            if (remainingCount >= 0 && hasCallback()) {
                callbackRef.get().onTick(remainingCount);
            }

            // The task stops at zero before onFinish is called, so onFinish sees isRunning() as
            // false and may call reset or start.
            if (remainingCount <= 0) {
                stop();
            } else {
                Message msg = Message.obtain(mainHandler, this);
                mainHandler.sendMessageDelayed(msg, intervalMs);
            }

            if (remainingCount <= 0 && hasCallback()) {
                callbackRef.get().onFinish();
            }
            remainingCount -= 1;
            lastTickMillis = curMillis;

        } else {  // early
            Message msg = Message.obtain(mainHandler, this);
            // Waits only the part of the interval still left, so the tick lands close to
            // lastTickMillis + intervalMs.
            mainHandler.sendMessageDelayed(msg, intervalMs - delta);
        }
    }

    private boolean hasCallback() {
        return callbackRef != null && callbackRef.get() != null;
    }

}
