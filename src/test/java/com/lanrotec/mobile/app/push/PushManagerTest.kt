/*
 * Robolectric tests that run the app's push start-up steps on the test application and then check
 * the push SDK's state. Setup calls preInit and then initOnAppCreate before each test. One test
 * checks that the SDK holds a context and that its database file appears. The other checks that a
 * token dispatched through TokenStore is read back from PushDBHelper.
 */
package com.lanrotec.mobile.app.push

import com.yy.pushsvc.YYPush
import com.yy.pushsvc.simplify.PushDBHelper
import com.yy.pushsvc.simplify.TokenStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start-up steps start the push SDK. The SDK starts once per process, so each test looks
 * at what it started.
 */
@RunWith(RobolectricTestRunner::class)
class PushManagerTest {

    @Before
    fun startPush() {
        val app = RuntimeEnvironment.getApplication()
        PushManager.getInstance().pushInitializer().preInit(app)
        PushManager.getInstance().pushInitializer().initOnAppCreate(app)
    }

    /**
     * Polls condition every 100 ms. It returns true as soon as the condition holds, and false only
     * when a check fails after the deadline has passed.
     */
    private fun waitFor(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(100)
        }
        return true
    }

    @Test
    fun startUpStartsThePushSdkWithItsDatabase() {
        val context = YYPush.getInstace().context
        assertNotNull(context)
        val db = context.getDatabasePath("com.yy.shortpushsvc.db")
        // The database file can be created after setup returns, so the check polls for up to 10
        // seconds instead of asserting at once.
        assertTrue(waitFor(10_000) { db.exists() })
    }

    @Test
    fun pushTokenIsKeptInThePushDatabase() {
        val app = RuntimeEnvironment.getApplication()
        TokenStore.getInstance().init(app)
        TokenStore.getInstance().dispatchToken(app, "yypush", "token-1")
        // A null pushDeviceInfo gives null here, so the assertion fails against "token-1" rather
        // than throwing.
        assertEquals("token-1", PushDBHelper.getInstance(app).pushDeviceInfo?.token)
    }
}
