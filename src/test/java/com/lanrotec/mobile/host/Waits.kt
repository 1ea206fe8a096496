package com.lanrotec.mobile.host

import android.content.Intent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Runs the main thread's tasks until the condition holds (answers come from the stand-ins' threads). */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out waiting: $what", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/** The next activity started, once one is (ARouter starts them from the main thread's queue). */
fun nextStarted(started: () -> Intent?): Intent {
    var intent: Intent? = null
    waitUntil("started") { intent = started(); intent != null }
    return intent!!
}
