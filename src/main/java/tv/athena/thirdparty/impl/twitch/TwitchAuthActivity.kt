/*
 * Shows the Twitch OAuth authorization page in a WebView and turns the redirect back to the app
 * into a token request. start stores the TwitchAuthHelper and AuthViewProvider in companion
 * fields, gives the TokenCallback to the helper and launches the activity. onCreate then sets up
 * the WebView, adds the provider's optional overlay view and loads the helper's authorization URL.
 * Each navigation is checked against the helper's redirect URI; on a match the code and state are
 * read, the activity finishes, and the helper is asked for a token. Cancel and destroy clear the
 * companion fields through reset.
 */
package tv.athena.thirdparty.impl.twitch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.impl.web.R

class TwitchAuthActivity : AeFragmentActivity() {


    /**
     * The provider view currently shown; it is removed before a replacement is added so that only
     * one is ever attached.
     */
    private var authView: View? = null

    /**
     * The state parameter from the last authorization URL loaded; a redirect is accepted only if
     * it carries this same value.
     */
    private var expectedState: String? = null

    private lateinit var authMainLayout: ViewGroup
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.third_dialog_layout_auth)
        authMainLayout = findViewById(R.id.third_layout_auth_main)
        webView = findViewById(R.id.third_wb_dialog_web)
        progressBar = findViewById(R.id.third_pb_dialog_web)
        setupWebView()
        // Passes the provider stored by start; updateAuthView writes the same value back to the
        // companion field.
        updateAuthView(viewProvider)
        loadAuthUrl()
    }


    private fun updateAuthView(viewProvider: AuthViewProvider?) {
        if (authView != null) {
            authMainLayout.removeView(authView)
        }
        TwitchAuthActivity.viewProvider = viewProvider
        if (viewProvider != null) {
            val authView = viewProvider.createAuthView(authMainLayout,
                    View.OnClickListener { cancelAndFinish() },
                    View.OnClickListener {
                        // 重新登录时，清除Cookies
                        clearCookies()
                        // Cookies are cleared before reloading so the retry does not reuse the
                        // previous web session.
                        loadAuthUrl()
                    })
            if (authView != null) {
                this.authView = authView
                // Index 0 puts the overlay first among the layout's children, so it is drawn
                // beneath the layout's other children.
                authMainLayout.addView(authView, 0)
            }
        }
    }

    private fun clearCookies() {
        // 创建会话cookie的实例
        CookieSyncManager.createInstance(webView.context)
        // 清除COOKIES
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
    }

    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar stays visible with the current percentage while loading and is hidden
                // once progress reaches 100.
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                } else {
                    progressBar.visibility = View.GONE
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Every navigation is checked against the redirect URI; only other URLs are loaded in
            // this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Because true is returned for every URL, the WebView never navigates on its own,
                // and the redirect URL itself is never fetched.
                val redirectUri: String? = foregroundHelper?.redirectUri
                handleRedirectUrl(url)
                if (redirectUri == null || !matchesRedirectUri(url, redirectUri)) {
                    view.loadUrl(url)
                }
                return true
            }

        }
    }

    private fun handleRedirectUrl(url: String) {
        val authHelper = foregroundHelper
        if (authHelper != null) {
            val redirectUri: String = authHelper.redirectUri
            if (matchesRedirectUri(url, redirectUri)) {
                val uri = Uri.parse(url)
                val code: String = uri.getQueryParameter("code") ?: ""
                val state: String? = uri.getQueryParameter("state")
                // The redirect's state must be present and equal to the recorded one. If the
                // loaded URL had state X, a redirect with state X and a code passes that code on;
                // a missing or different state sends an empty code.
                val stateMatches = expectedState != null && state == expectedState
                // Any redirect ends the flow, whether or not the code is valid. requestToken then
                // reports success only for a non-empty code.
                finish()
                if (code.isNotEmpty() && stateMatches) {
                    authHelper.requestToken(code)
                } else {
                    authHelper.requestToken("")
                }
            }
        }
    }

    /**
     * Matches on scheme and authority ignoring case, and on path ignoring a trailing slash; the
     * query is not compared. For example, a path of /cb/ matches /cb, whatever code and state it
     * carries.
     */
    private fun matchesRedirectUri(url: String, redirectUri: String): Boolean {
        val target = Uri.parse(url)
        val expected = Uri.parse(redirectUri)
        return target.scheme.equals(expected.scheme, ignoreCase = true) &&
                target.authority.equals(expected.authority, ignoreCase = true) &&
                (target.path ?: "").trimEnd('/') == (expected.path ?: "").trimEnd('/')
    }

    /**
     * A new state is recorded on each load, so a retry expects the fresh value. Without a helper
     * both the URL and expectedState are null.
     */
    private fun loadAuthUrl() {
        val authUrl = foregroundHelper?.buildAuthUrl()
        expectedState = authUrl?.let { Uri.parse(it).getQueryParameter("state") }
        webView.loadUrl(authUrl)
    }

    /**
     * Tells the provider, finishes, and clears the shared fields right away rather than waiting
     * for onDestroy.
     */
    private fun cancelAndFinish() {
        viewProvider?.onCancel()
        finish()
        TwitchAuthActivity.reset()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The provider is told after the default back handling has run.
        viewProvider?.onCancel()
    }

    override fun onDestroy() {
        // Clears the shared fields so they are not held after the activity ends; a later flow must
        // call start again.
        TwitchAuthActivity.reset()
        super.onDestroy()
    }

    interface AuthViewProvider {
        fun createAuthView(parent: ViewGroup, onCancelClick: View.OnClickListener, onRetryClick: View.OnClickListener): View?
        fun onCancel()
    }

    companion object {

        /**
         * Shared between start and the activity instance, so only one authorization flow can be
         * tracked at a time.
         */
        private var foregroundHelper: TwitchAuthHelper? = null
        private var viewProvider: AuthViewProvider? = null

        fun start(activity: AeFragmentActivity, helper: TwitchAuthHelper, request: TokenCallback, callback: AuthViewProvider) {
            foregroundHelper = helper
            viewProvider = callback
            foregroundHelper?.setTokenCallback(request)
            val localIntent = Intent(activity, TwitchAuthActivity::class.java)
            activity.startActivity(localIntent)
        }

        fun reset() {
            foregroundHelper = null
            viewProvider = null
        }
    }


}
