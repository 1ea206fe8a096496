/*
 * Robolectric tests check three things. NetStateChangeReceiver turns connectivity broadcasts into
 * observer calls. ActivityForegroundTracker reports foreground and background as activities start
 * and stop. ClipboardHelper takes invite links from the clipboard. Each test sets Android state
 * through Robolectric or the system services and checks the callbacks or return values in order.
 */
package com.lanrotec.mobile.framework.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lanrotec.mobile.framework.service.ActivityForegroundTracker
import com.lanrotec.mobile.framework.service.ForegroundListener
import com.lanrotec.mobile.framework.util.network.NetStateChangeReceiver
import com.lanrotec.mobile.framework.util.network.NetStateObserver
import com.lanrotec.mobile.framework.util.network.NetworkType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

/** Network changes, the app coming forward, and invite links in the clipboard. */
@RunWith(RobolectricTestRunner::class)
class AppStateTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun networkChangesReachTheObservers() {
        val seen = ArrayList<String>()
        val receiver = NetStateChangeReceiver()
        // The receiver is registered before any broadcast and unregistered at the end, so it does
        // not outlive the test.
        receiver.register(app)
        receiver.addObserver(object : NetStateObserver {
            override fun onNetworkChanged(netType: NetworkType) { seen.add(netType.name) }
            override fun onNetworkDisconnected() { seen.add("disconnected") }
        })
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the broadcast is expected to reach onNetworkDisconnected.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The main looper is idled after each broadcast, so each one is delivered before the
        // network state changes again.
        ShadowLooper.idleMainLooper()
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        // The first broadcast gives "disconnected" and the second, with Wi-Fi connected, gives
        // NETWORK_WIFI, in that order.
        assertEquals(listOf("disconnected", "NETWORK_WIFI"), seen)
        receiver.unregister(app)
    }

    @Test
    fun theTrackerReportsTheAppComingForwardAndGoingAway() {
        val seen = ArrayList<String>()
        ActivityForegroundTracker.create(app).setObserver(object : ForegroundListener {
            override fun onForeground() { seen.add("forward") }
            override fun onBackground() { seen.add("gone") }
        })
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // Stopping the first activity while the second is still started reports nothing new;
        // "gone" comes only when the last started activity stops.
        first.stop()
        assertEquals(listOf("forward"), seen)
        second.stop()
        assertEquals(listOf("forward", "gone"), seen)
    }

    @Test
    fun anInviteLinkIsTakenFromTheClipboardOnceAndOurOwnIsSkipped() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Join me: https://www.sharelink.example/invite/Bab12CD now"))
        // The link is cut out of the surrounding text. The second call returns null, so a clip is
        // taken only once.
        assertEquals("https://www.sharelink.example/invite/Bab12CD", ClipboardHelper.getClipboardInviteLink())
        assertNull(ClipboardHelper.getClipboardInviteLink())

        // A link copied with the label selfShareLinkLabel counts as the app's own and is not
        // returned.
        ClipboardHelper.copyText("selfShareLinkLabel", "https://www.sharelink.example/invite/Bzz99YY")
        assertNull(ClipboardHelper.getClipboardInviteLink())
        // A link with this shorter code is not taken as an invite link.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://www.sharelink.example/invite/Bshort"))
        assertNull(ClipboardHelper.getClipboardInviteLink())
    }
}
