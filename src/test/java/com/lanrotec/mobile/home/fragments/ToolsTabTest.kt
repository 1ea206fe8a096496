package com.lanrotec.mobile.home.fragments

import android.content.Intent
import android.view.View
import com.common.luakit.YogaView
import com.common.luakit.utils.PluginUtils
import com.lanrotec.mobile.framework.util.file.AppDirUtil
import com.lanrotec.mobile.framework.widget.FlutterPlugActivity
import com.lanrotec.mobile.framework.widget.WebViewActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.host.bindFileDownloader
import com.lanrotec.mobile.host.nextStarted
import com.lanrotec.mobile.host.openHome
import com.lanrotec.mobile.host.waitUntil
import com.yy.mobile.framework.internalStorageFree
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer

/**
 * The Tools tab from the program's start with a saved account: the plugin the server lists is
 * downloaded, checked and unzipped, and its page rendered. FileDownloader is one per process, so
 * this class runs in a JVM of its own (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {

    companion object {
        private val server = StandInServer()

        /** The plugins' server is up before the Application, whose first connection loads the Tools plugin. */
        @BeforeClass
        @JvmStatic
        fun pluginServer() {
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopped() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun routesOnThisApp() {
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        internalStorageFree(8L shl 30) // screens close at once on a phone with full storage
    }

    @Test
    fun theToolsTabRendersThePluginsPageAndOpensEachKindOfEntry() {
        bindFileDownloader()
        val home = openHome(8_170_001L)
        waitUntil("plugin unzipped") { File(AppDirUtil.getDataDir(app), "lua/PluginEntryYoga.lua").exists() }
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
    }

    private fun next(home: HomeActivity) = nextStarted { shadowOf(home).nextStartedActivity }
}
