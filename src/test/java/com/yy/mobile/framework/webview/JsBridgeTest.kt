/*
 * Opens JsSupportWebActivity through the intent WebNavigationUtils starts, then calls the
 * JavaScriptInterface registered on its WebView as AndroidJSInterfaceV2 directly, as a page script
 * would. Each test checks what invoke returns at once, the callback script posted later, or the
 * intent a jump starts.
 */
package com.yy.mobile.framework.webview

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.webview.fragment.PullToRefreshWebView
import com.yy.mobile.framework.webview.jsapi.JavaScriptInterface
import com.yy.mobile.framework.webview.jsapi.JsApiModuleEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The page's calls into AndroidJSInterfaceV2, made as the page would (no JS runs here). */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private lateinit var page: JsSupportWebActivity
    private lateinit var webView: WebView
    private lateinit var bridge: JavaScriptInterface

    @Before
    fun pageWithTheAppsModules() {
        // The modules are the ones LanrotecApplication registered at start.
        internalStorageFree(64L * 1024 * 1024)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebNavigationUtils.toJSSupportedWebView(caller, "https://m.app.example/agreement")
        // The caller only starts the intent; its shadow hands that intent back, so the page gets
        // the extras the app would send.
        page = Robolectric.buildActivity(JsSupportWebActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The bridge sits on the inner refreshableView, not on the PullToRefreshWebView wrapper,
        // so that is the view whose shadow is asked.
        webView = page.findViewById<PullToRefreshWebView>(R.id.ptr_webview).refreshableView
        bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JavaScriptInterface
    }

    @Test
    fun nativeLangIsAnsweredAndCalledBack() {
        val answer = bridge.invoke("data", "getNativeLang", "{}", "onLang")
        assertEquals("""{"code":0,"msg":"","data":"{lang:\u0027en\u0027}"}""", answer)

        // The callback runs after invoke returns, posted to the main looper; only after idling
        // does lastLoadedUrl hold the javascript: URL.
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:try{window.YYApiCore.invokeWebMethod('onLang',JSON.parse("))
        // Without a callback name the page still gets the language back.
        assertEquals(answer, bridge.invoke("data", "getNativeLang", "{}", null))
    }

    @Test
    fun actionJumpHandsTheAppLinkToTheSystem() {
        val answer = bridge.invoke("action", "jump", """{"scheme":"lanrotec://open?action=openRoom&roomId=9"}""", "cb")
        assertEquals("""{"code":0,"msg":"","data":""}""", answer)
        // A jump does not load the link in the WebView; the page starts an ACTION_VIEW intent with
        // it, so roomId 9 is read back from that intent's data.
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("9", started.data!!.getQueryParameter("roomId"))
    }

    @Test
    fun unknownModuleAndForeignSchemeAreRefused() {
        // Refusals keep the answer's shape, with code -1 and empty msg and data.
        assertEquals("""{"code":-1,"msg":"","data":""}""", bridge.invoke("pay", "buy", "{}", "cb"))
        assertEquals("""{"code":-1,"msg":"","data":""}""",
            bridge.invoke("action", "jump", """{"scheme":"https://elsewhere.example"}""", null))
    }

    @Test
    fun pageScriptCanCloseThePage() {
        val client = shadowOf(webView).getJavascriptInterface("YYClient")
        // finishActivity is called by reflection because YYClient's class is not named in this
        // test; isAccessible covers a non-public class or method.
        client.javaClass.getMethod("finishActivity").apply { isAccessible = true }.invoke(client)
        assertTrue(page.isFinishing)
    }
}
