package com.lanrotec.mobile.home.fragments

import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import com.common.luakit.YogaView
import com.common.luakit.utils.PluginUtils
import com.lanrotec.mobile.app.splash.SplashActivity
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.util.file.PluginLoader
import com.lanrotec.mobile.framework.widget.FlutterPlugActivity
import com.lanrotec.mobile.framework.widget.WebViewActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.host.EventRecorder
import com.lanrotec.mobile.host.bindSavedAccount
import com.lanrotec.mobile.host.waitUntil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.service.ToolsPlugEvent
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import svcbackend.MessengerService
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus

/** The Tools and Videos tabs of home, from the program's start with a saved account. */
@RunWith(RobolectricTestRunner::class)
class ToolsAndVideosTabsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    }

    @Test
    fun theToolsTabRendersThePluginsPageAndOpensEachKindOfEntry() {
        // The Tools plugin as an earlier start downloaded it (MessengerTest downloads one), listed by
        // the server.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                listOf("tools/", "tools/yoga_lua/").forEach { zip.putNextEntry(ZipEntry(it)) }
                zip.putNextEntry(ZipEntry("tools/yoga_lua/PluginEntryYoga.lua"))
                zip.write("-- page".toByteArray())
            }
        }.toByteArray()
        File(app.filesDir, "tools.zip").writeBytes(zip)
        // The loader keeps the files folder of the process's first Application: this test's, as in a new process.
        val folder = PluginLoader::class.java.getDeclaredField("filesDirPath")
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.putObject(unsafe.staticFieldBase(folder), unsafe.staticFieldOffset(folder), app.filesDir.path + File.separator)
        MessengerService.pluginValve = 1
        MessengerService.addPlugin("Tools", "tools", "http://plugins.example/files/tools.zip",
            MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) })
        val tools = EventRecorder(ToolsPlugEvent::class.java)
        EventBus.register(tools)
        try {
            val home = openHome(8_170_001L)
            // What the start's handler of the first connection runs (a later test's start in this
            // process finds the connection already up).
            AxisCenter.getService(IComMessenger::class.java)!!.plugSetUp()
            waitUntil("plugin ready") { tools.of<ToolsPlugEvent>().any { it.isSuccess } }
            val page = home.findViewById<YogaView>(R.id.root_container)
            waitUntil("page rendered") { page.isInflated }
            assertEquals("PluginEntryYoga", page.layout)
            assertEquals(View.GONE, home.findViewById<View>(R.id.loading_container).visibility)

            // The page's entries call back into the app as its Lua does (PluginUtils.goFlutter).
            PluginUtils.goFlutter("news", "1", "h5", "http://news.example/today")
            val web = next(home)
            assertEquals(WebViewActivity::class.java.name, web.component?.className)
            assertEquals("http://news.example/today", web.getStringExtra("targetUrl"))
            Thread.sleep(1600) // clicks closer than 1.5 s apart are dropped
            PluginUtils.goFlutter("score_query/heroRank", "1", "flutter", "")
            val flutter = next(home)
            assertEquals(FlutterPlugActivity::class.java.name, flutter.component?.className)
            assertEquals("score_query/heroRank", flutter.getStringExtra("route"))
            Thread.sleep(1600)
            PluginUtils.goFlutter("hero_library", "1", "native", "")
            assertEquals("score_query/heroLibrary", next(home).getStringExtra("route"))
        } finally {
            MessengerService.pluginValve = 0
        }
    }

    @Test
    fun theVideosTabPlaysAYoutubeVideoGoesFullScreenAndComesBack() {
        val home = openHome(8_170_002L)
        val tabs = home.findViewById<TabLayout>(R.id.tablayout)
        tabs.getTabAt(1)!!.select()
        val videos = home.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().single()
        assertTrue(videos.isPlaying)

        // The Flutter page embeds the player view and listens to its events.
        val page = videos.flutterView!!
        val id = page.createPlatformView("android_youtube_player", mapOf("feedId" to "vid-42"))
        assertTrue(id >= 0)
        val events = CopyOnWriteArrayList<Map<*, *>>()
        assertTrue(page.listen("android_youtube_event_channel$id", object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event as Map<*, *>) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }))
        fun last() = events.last()["event"]
        waitUntil("playing") { events.isNotEmpty() && last() == "playerPlaying" }
        val player = (page.getChildAt(0) as ViewGroup).getChildAt(0) as YouTubePlayerView
        assertEquals("vid-42", player.videoId)
        page.invokeMethod("youtube_android_player$id", "pause", null, NoAnswer)
        assertEquals("playerPaused", last())

        // Full screen: the player in a full-screen dialog, the tab bar hidden; back brings both back.
        player.findViewWithTag<View>("fullscreen").performClick()
        waitUntil("tab bar hidden") { tabs.visibility == View.GONE }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(true, events.last { it["event"] == "onFullScreenChange" }["isEnterFullScreen"])
        dialog.onBackPressed()
        waitUntil("tab bar back") { tabs.visibility == View.VISIBLE }
        assertEquals(false, events.last { it["event"] == "onFullScreenChange" }["isEnterFullScreen"])
        assertEquals("playerPlaying", last())

        // Left through the player's own button, the tab bar stays hidden until back on home.
        player.findViewWithTag<View>("fullscreen").performClick()
        waitUntil("full screen again") { tabs.visibility == View.GONE }
        player.findViewWithTag<View>("fullscreen").performClick()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && tabs.visibility == View.GONE)
        home.onBackPressed()
        waitUntil("tab bar back") { tabs.visibility == View.VISIBLE }
    }

    private object NoAnswer : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }

    private fun next(home: HomeActivity): Intent {
        var intent: Intent? = null
        waitUntil("screen started") { shadowOf(home).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun openHome(uid: Long): HomeActivity {
        bindSavedAccount(uid)
        internalStorageFree(8L shl 30) // screens close at once on a phone with full storage
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }
}
