/*
 * Robolectric tests for SplashActivity's routing. Each test launches the activity with an intent
 * and checks the next started intent's action and extras, whether the activity is finishing, and
 * which analytics events HiidoSDK recorded. Setup gives every test an arm device and no auth
 * model, and a test overrides either one before launching when it needs to. HiidoSDK's report list
 * keeps growing across launches, so a test first notes its size and then reads only the later
 * reports.
 */
package com.lanrotec.mobile.app.splash

import android.content.Intent
import android.net.Uri
import com.yy.hiidostatis.api.HiidoSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.FakeAuthModel

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun supportedPhone() {
        // arm ABIs give a supported device; the x86 test replaces only the ABI list.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a"))
        ShadowBuild.setModel("Pixel 7")
        // With no auth model, every launch here without an account forwards to the login action.
        AuthStore.setModel(null)
    }

    private fun launch(intent: Intent): Pair<SplashActivity, Intent?> {
        // setup() drives the activity through create, start and resume, so any routing done there
        // has already happened. nextStartedActivity is null when nothing was started.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    /**
     * Skips the first count reports, which came earlier, and keeps only those of kind "event".
     */
    private fun eventsSince(count: Int) = HiidoSDK.instance().reports.drop(count).filter { it.kind == "event" }

    @Test
    fun deepLinkWithoutSavedAccountGoesToLoginWithItsExtras() {
        val reported = HiidoSDK.instance().reports.size
        val link = "lanrotec://open?invite=INV42&action=openRoom&channelId=7&roomId=9&roomType=1" +
            "&uri=page&param=p1&flutterModuleName=mod"
        val (activity, next) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        assertEquals("com.lanrotec.mobile.ACTION_LOGIN", next!!.action)
        assertEquals("INV42", next.getStringExtra("inviteLink"))
        assertEquals("openRoom", next.getStringExtra("schemeAction"))
        assertEquals("7", next.getStringExtra("channelId"))
        assertEquals("9", next.getStringExtra("roomId"))
        assertEquals("1", next.getStringExtra("roomType"))
        assertEquals("page", next.getStringExtra("uri"))
        assertEquals("p1", next.getStringExtra("pluginParam"))
        assertEquals("mod", next.getStringExtra("flutterModuleName"))
        assertTrue(activity.isFinishing)

        // The invite is reported, and so is the install channel on this first launch.
        val events = eventsSince(reported).map { it.id + "/" + it.label + "/" + it.property?.connectedPropertys }
        // Only the prefix up to "key3=" is fixed, so any value of the third key passes.
        assertTrue(events.toString(), events.any { it.startsWith("0101/0001/key1=101,key2=2,key3=") })
        assertTrue(events.toString(), events.contains("0301/0001/key1=official"))
    }

    @Test
    fun x86DeviceIsRefusedWithoutForwarding() {
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        val (activity, next) = launch(Intent(Intent.ACTION_MAIN))

        assertNull(next)
        assertTrue(activity.isFinishing)
        // The refusal is shown as a toast, and no activity is started.
        assertEquals("your device is not supported", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun validRemoteAccountGoesHomeWithoutRoomExtrasWhenNoActionIsGiven() {
        AuthStore.setModel(FakeAuthModel(1001L, AuthState.SUCCESS,
            Account.Builder().withUserId(1001L).withAutoLogin(true).build()))
        // The link carries channelId but no action parameter.
        val (_, next) = launch(Intent(Intent.ACTION_VIEW, Uri.parse("lanrotec://open?channelId=7")))

        assertEquals("com.lanrotec.mobile.ACTION_HOME", next!!.action)
        // Without an action, no room extras are copied to the home intent.
        assertNull(next.getStringExtra("channelId"))
        assertNull(next.getStringExtra("inviteLink"))
    }

    @Test
    fun pushPayloadIsReportedAndItsLinkForwarded() {
        val reported = HiidoSDK.instance().reports.size
        val payload = """{"pushId":"push-1","link":"lanrotec://x?action=openRoom&roomId=5",""" +
            """"report":{"pushType":3,"bizReport":"biz"}}"""
        // The payload extra holds JSON: its link is routed like a deep link, and its pushId and
        // report fields feed the push event.
        val (_, next) = launch(Intent(Intent.ACTION_MAIN).putExtra("payload", payload))

        assertEquals("openRoom", next!!.getStringExtra("schemeAction"))
        assertEquals("5", next.getStringExtra("roomId"))
        val push = eventsSince(reported).single { it.id == "0601" }
        // As this string shows, key1 comes from pushId, key2 from report.pushType and key3 from
        // report.bizReport.
        assertEquals("key1=push-1,key2=3,key3=biz", push.property!!.connectedPropertys)
    }

    @Test
    fun malformedPayloadStillForwards() {
        // JSON that cannot be parsed does not stop the launch.
        val (_, next) = launch(Intent(Intent.ACTION_MAIN).putExtra("payload", "{not json"))

        assertEquals("com.lanrotec.mobile.ACTION_LOGIN", next!!.action)
        // No scheme action is forwarded from the broken payload.
        assertNull(next.getStringExtra("schemeAction"))
    }

    @Test
    fun installChannelIsReportedOnce() {
        val reported = HiidoSDK.instance().reports.size
        launch(Intent(Intent.ACTION_MAIN))
        launch(Intent(Intent.ACTION_MAIN))

        // Two launches in one test produce exactly one "0301" event, so the second launch does not
        // report it again.
        assertEquals(1, eventsSince(reported).count { it.id == "0301" })
    }
}
