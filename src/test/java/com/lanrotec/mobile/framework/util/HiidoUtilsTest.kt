package com.lanrotec.mobile.framework.util

import android.os.Looper
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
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

    private val clock = TestScheduler()

    @After
    fun reset() {
        RxJavaPlugins.reset()
        AuthStore.setModel(null)
    }

    private fun eventsSince(count: Int) =
        HiidoSDK.instance().reports.drop(count).filter { it.kind == "event" }

    @Test
    fun eventsWhileLoggingInWaitForTheLoginAndOnlyTheLastIsSent() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val auth = FakeAuthModel(uid = 42L, authState = AuthState.LOGINING)
        AuthStore.setModel(auth)
        val reported = HiidoSDK.instance().reports.size

        HiidoUtils.reportEvent("0101", "0001", "first")
        HiidoUtils.reportEvent("0101", "0001", "second")
        assertEquals(0, eventsSince(reported).size)

        auth.authState = AuthState.SUCCESS
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        val sent = eventsSince(reported)
        assertEquals(1, sent.size)
        assertEquals(42L, sent[0].uid)
        assertEquals("key1=second", sent[0].property!!.connectedPropertys)
    }

    @Test
    fun anEventWaitingForALoginThatFailsIsDropped() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val auth = FakeAuthModel(uid = 42L, authState = AuthState.LOGINING)
        AuthStore.setModel(auth)
        val reported = HiidoSDK.instance().reports.size

        HiidoUtils.reportEvent("0101", "0001")
        auth.authState = AuthState.FAIL
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, eventsSince(reported).size)
    }
}
