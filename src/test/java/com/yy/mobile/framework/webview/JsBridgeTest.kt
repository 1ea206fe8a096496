package com.yy.mobile.framework.webview

import android.content.Intent
import android.webkit.WebView
import com.yy.mobile.framework.webview.jsapi.JavaScriptInterface
import com.yy.mobile.framework.webview.jsapi.JsApiModuleEx
import com.yy.mobile.framework.webview.jsmodule.ActionModule
import com.yy.mobile.framework.webview.jsmodule.DataModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The page's calls into AndroidJSInterfaceV2, made as the page would (no JS runs here). */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var webView: WebView
    private lateinit var bridge: JavaScriptInterface

    @Before
    fun bridgeWithTheAppsModules() {
        JsApiModuleEx.addJsApiModule(DataModule())
        JsApiModuleEx.addJsApiModule(ActionModule())
        webView = WebView(app)
        bridge = JavaScriptInterface(webView)
        JsApiModuleEx.All.values.forEach { bridge.addApiModule(it) }
    }

    @Test
    fun nativeLangIsAnsweredAndCalledBack() {
        val answer = bridge.invoke("data", "getNativeLang", "{}", "onLang")
        assertEquals("""{"code":0,"msg":"","data":"{lang:\u0027en\u0027}"}""", answer)

        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastLoadedUrl
        assertTrue(script, script.contains("window.YYApiCore.invokeWebMethod('onLang',JSON.parse("))
        // Without a callback name the page still gets the language back.
        assertEquals(answer, bridge.invoke("data", "getNativeLang", "{}", null))
    }

    @Test
    fun actionJumpHandsTheAppLinkToTheSystem() {
        val answer = bridge.invoke("action", "jump", """{"scheme":"lanrotec://open?action=openRoom&roomId=9"}""", null)
        assertEquals("""{"code":0,"msg":"","data":""}""", answer)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("9", started.data!!.getQueryParameter("roomId"))
    }

    @Test
    fun unknownModuleAndForeignSchemeAreRefused() {
        assertEquals("""{"code":-1,"msg":"","data":""}""", bridge.invoke("pay", "buy", "{}", "cb"))
        assertEquals("""{"code":-1,"msg":"","data":""}""",
            bridge.invoke("action", "jump", """{"scheme":"https://elsewhere.example"}""", null))
    }
}
