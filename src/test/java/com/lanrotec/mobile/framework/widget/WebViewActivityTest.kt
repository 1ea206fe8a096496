/*
 * Opens WebViewActivity the way a chat message does, with an intent carrying EXTRA_KEY_TARGET_URL,
 * and checks what its WebViewClient does with links followed inside the page. A web link loads in
 * the same view. A link of another scheme is handed to the activity that resolves it, and the page
 * stays on its last URL.
 */
package com.lanrotec.mobile.framework.widget

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-app browser as the chat messages open a link. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Builds the browser from the caller's recorded intent, so the URL arrives exactly as the
     * extra the caller put.
     */
    private fun open(url: String): WebViewActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(Intent(caller, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_KEY_TARGET_URL, url))
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun aLinkOpensInThePageWithItsAddressAsTitle() {
        val page = open("http://news.example/today")
        val webView = page.findViewById<WebView>(R.id.mc_web_view)
        assertEquals("http://news.example/today", shadowOf(webView).lastLoadedUrl)
        // The title bar shows the raw URL.
        assertEquals("http://news.example/today", page.findViewById<TextView>(R.id.mc_web_view_url).text.toString())

        // A web link followed inside the page loads there.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://news.example/next"))
        // A true return followed by this load means the client loads the link in the view itself.
        assertEquals("https://news.example/next", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aLinkOfAnotherSchemeGoesToTheAppThatTakesIt() {
        val page = open("http://news.example/today")
        val webView = page.findViewById<WebView>(R.id.mc_web_view)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.example"))
        // Registers an activity for the market intent, so the package manager has an app to
        // resolve it to.
        shadowOf(page.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store.example"; name = "StoreActivity" }
        })

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "market://details?id=app.example"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=app.example", started.dataString)
        // The web view stays on the first page it loaded.
        assertEquals("http://news.example/today", shadowOf(webView).lastLoadedUrl)
    }
}
