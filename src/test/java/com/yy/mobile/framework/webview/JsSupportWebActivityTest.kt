/*
 * Opens the privacy page as callers do, through WebNavigationUtils with an http URL and a title,
 * and checks the built JsSupportWebActivity: what it loads and shows, its WebView settings, the
 * loading dialog, pull-to-refresh, recovery after the renderer dies, and back handling. Setup
 * idles the main looper after building the page, so each test starts after the work the page
 * posted at start has run.
 */
package com.yy.mobile.framework.webview

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.yy.mobile.framework.internalStorageFree
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.webview.fragment.PullToRefreshWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The privacy page as the login and about screens open it. */
@RunWith(RobolectricTestRunner::class)
class JsSupportWebActivityTest {

    private lateinit var page: JsSupportWebActivity
    private lateinit var webView: WebView

    @Before
    fun openPrivacyPage() {
        internalStorageFree(64L * 1024 * 1024)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebNavigationUtils.toJSSupportedWebView(caller, "http://m.app.example/privacy", "Privacy")
        val intent = shadowOf(caller).nextStartedActivity
        page = Robolectric.buildActivity(JsSupportWebActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        webView = page.findViewById<PullToRefreshWebView>(R.id.ptr_webview).refreshableView
    }

    @Test
    fun pageOpensOverHttpsWithTitleAndLoadingDialog() {
        // The http URL passed in is loaded as https.
        assertEquals("https://m.app.example/privacy", shadowOf(webView).lastLoadedUrl)
        assertEquals("Privacy", page.findViewById<TextView>(R.id.text_title).text.toString())
        assertTrue(webView.settings.javaScriptEnabled)
        // The user agent keeps the WebView's own string and gains a suffix, so only its end is
        // checked.
        assertTrue(webView.settings.userAgentString.endsWith("; lanrotec"))
        val loading = page.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG) as LoadingDialog
        assertTrue(loading.isAdded)

        // The page finishing closes the loading dialog.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://m.app.example/privacy")
        ShadowLooper.idleMainLooper()
        assertFalse(loading.isAdded)
    }

    @Test
    fun pullingDownReloadsThePage() {
        val ptr = page.findViewById<PullToRefreshWebView>(R.id.ptr_webview)
        // The reload count is read before the drag, so the check needs exactly one more reload
        // caused by it.
        val reloads = shadowOf(webView).reloadInvocations
        drag(ptr, 0f, 600f)
        assertEquals(reloads + 1, shadowOf(webView).reloadInvocations)
        assertTrue(ptr.isRefreshing)
    }

    @Test
    fun aPageWhoseRendererIsGoneLoadsAgainInANewViewInItsPlace() {
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://m.app.example/privacy", null)
        // After a page has started, the renderer dying replaces the WebView: the new one becomes
        // the wrapper's only child and loads the URL given to onPageStarted again.
        shadowOf(webView).webViewClient.onRenderProcessGone(webView, null)
        val ptr = page.findViewById<PullToRefreshWebView>(R.id.ptr_webview)
        val fresh = ptr.refreshableView
        assertTrue(fresh !== webView && fresh.parent === ptr && ptr.childCount == 1)
        assertEquals("https://m.app.example/privacy", shadowOf(fresh).lastLoadedUrl)
        drag(ptr, 0f, 600f)
        // A pull on the new view reloads that view, so the refresh handling follows the
        // replacement.
        assertEquals(1, shadowOf(fresh).reloadInvocations)
    }

    @Test
    fun backWalksTheWebHistoryThenClosesThePage() {
        shadowOf(webView).setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(page.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        page.findViewById<android.view.View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }

    /**
     * Sends down, two moves and up at x=10, all stamped with one time; for 0 to 600 the moves land
     * at 300 and then 600.
     */
    private fun drag(view: android.view.View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to (fromY + toY) / 2,
            MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach { (action, y) ->
            val event = MotionEvent.obtain(t, t, action, 10f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
