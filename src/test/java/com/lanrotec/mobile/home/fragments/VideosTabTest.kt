/*
 * Drives the Videos tab on a Robolectric host by opening home with a saved account and selecting
 * the second tab. The test then acts as the Flutter page: it creates the YouTube platform view,
 * listens on its event channel and calls its method channel. Each event is appended to a list, and
 * the latest entry gives the player's state. Full screen is checked through the tab bar's
 * visibility and the most recent dialog.
 */
package com.lanrotec.mobile.home.fragments

import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.host.openHome
import com.lanrotec.mobile.host.waitUntil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.yy.mobile.framework.internalStorageFree
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The Videos tab of home, from the program's start with a saved account. */
@RunWith(RobolectricTestRunner::class)
class VideosTabTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        // ARouter's static context is set to this test's Application before each test, so routes
        // started by the screens run against it.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        internalStorageFree(8L shl 30) // screens close at once on a phone with full storage
    }

    @Test
    fun theVideosTabPlaysAYoutubeVideoGoesFullScreenAndComesBack() {
        val home = openHome(8_170_002L)
        val tabs = home.findViewById<TabLayout>(R.id.tablayout)
        // Index 1 is the second tab; the !! fails the test at once if the bar has fewer than two
        // tabs.
        tabs.getTabAt(1)!!.select()
        // single() throws if no VideosFragment is attached, or if more than one is.
        val videos = home.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().single()
        assertTrue(videos.isPlaying)

        // The Flutter page embeds the player view and listens to its events.
        val page = videos.flutterView!!
        // The returned id is part of this view's event and method channel names below, so all
        // three must use the same id.
        val id = page.createPlatformView("android_youtube_player", mapOf("feedId" to "vid-42"))
        assertTrue(id >= 0)
        val events = CopyOnWriteArrayList<Map<*, *>>()
        assertTrue(page.listen("android_youtube_event_channel$id", object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event as Map<*, *>) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }))
        // last() throws on an empty list, which is why the wait below checks isNotEmpty first.
        fun last() = events.last()["event"]
        waitUntil("playing") { events.isNotEmpty() && last() == "playerPlaying" }
        // The player is taken as the first child of the platform view's first child; any other
        // nesting makes this cast fail.
        val player = (page.getChildAt(0) as ViewGroup).getChildAt(0) as YouTubePlayerView
        assertEquals("vid-42", player.videoId)
        // NoAnswer ignores the call's result, so the pause is seen only through the event it
        // sends; the next line reads that event without waiting.
        page.invokeMethod("youtube_android_player$id", "pause", null, NoAnswer)
        assertEquals("playerPaused", last())

        // Full screen: the player in a full-screen dialog, the tab bar hidden; back brings both back.
        player.findViewWithTag<View>("fullscreen").performClick()
        waitUntil("tab bar hidden") { tabs.visibility == View.GONE }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // last with a predicate throws if no onFullScreenChange event has arrived.
        assertEquals(true, events.last { it["event"] == "onFullScreenChange" }["isEnterFullScreen"])
        dialog.onBackPressed()
        waitUntil("tab bar back") { tabs.visibility == View.VISIBLE }
        assertEquals(false, events.last { it["event"] == "onFullScreenChange" }["isEnterFullScreen"])
        assertEquals("playerPlaying", last())

        // Left through the player's own button, the tab bar stays hidden until back on home.
        player.findViewWithTag<View>("fullscreen").performClick()
        waitUntil("full screen again") { tabs.visibility == View.GONE }
        player.findViewWithTag<View>("fullscreen").performClick()
        // Closing full screen with the player's own button dismisses the dialog, but the tab bar
        // stays hidden; only home's back press restores it.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && tabs.visibility == View.GONE)
        home.onBackPressed()
        waitUntil("tab bar back") { tabs.visibility == View.VISIBLE }
    }

    /**
     * A result sink that ignores success, error and not-implemented answers alike.
     */
    private object NoAnswer : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }
}
