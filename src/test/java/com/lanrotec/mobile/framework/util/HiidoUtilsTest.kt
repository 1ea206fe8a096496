/*
 * Checks how HiidoUtils.reportEvent handles events raised while the login is still in progress,
 * using a FakeAuthModel whose state the tests flip. A TestScheduler is installed as RxJava's
 * computation scheduler, so delayed work runs only when the clock is advanced. Reports are read
 * from HiidoSDK's shared list, counted from its size at setup.
 */
package com.lanrotec.mobile.framework.util

import android.os.Looper
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HiidoUtilsTest {

    /**
     * This is installed as the computation scheduler in loggingIn, and its virtual time moves only
     * through advanceTimeBy.
     */
    private val clock = TestScheduler()
    private val auth = FakeAuthModel(uid = 42L, authState = AuthState.LOGINING)
    /**
     * This is the size of the shared report list at setup; events() drops everything before it, so
     * reports from earlier tests are ignored.
     */
    private var reported = 0

    @Before
    fun loggingIn() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        AuthStore.setModel(auth)
        reported = HiidoSDK.instance().reports.size
    }

    @After
    fun reset() {
        // Restores RxJava's default schedulers and clears the auth model, so later test classes
        // see neither.
        RxJavaPlugins.reset()
        AuthStore.setModel(null)
    }

    // This class's events only: the other tests' apps report theirs from their own threads.
    private fun events() = HiidoSDK.instance().reports.drop(reported).filter {
        it.kind == "event" && it.property?.connectedPropertys in setOf("key1=first", "key1=second", "key1=waiting")
    }

    private fun waitThreeSeconds() {
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        // Work run by the scheduler may post back to the main thread, so the main looper is
        // drained after the clock moves.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eventsWhileLoggingInWaitForTheLoginAndOnlyTheLastIsSent() {
        HiidoUtils.reportEvent("0101", "0001", "first")
        HiidoUtils.reportEvent("0101", "0001", "second")
        // Nothing is reported while the state is still LOGINING.
        assertEquals(0, events().size)

        auth.authState = AuthState.SUCCESS
        waitThreeSeconds()

        val sent = events()
        // The two events raised while waiting collapse into one, the later of the two.
        assertEquals(1, sent.size)
        assertEquals(42L, sent[0].uid)
        assertEquals("key1=second", sent[0].property!!.connectedPropertys)
    }

    @Test
    fun anEventWaitingForALoginThatFailsIsDropped() {
        HiidoUtils.reportEvent("0101", "0001", "waiting")
        auth.authState = AuthState.FAIL
        waitThreeSeconds()

        assertEquals(0, events().size)
    }
}
