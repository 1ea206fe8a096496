/*
 * Shows a web page in an embedded WebView under a toolbar with close, back, forward and options
 * buttons. onCreate reads the target url from the launching intent, wires the views and then loads
 * the url. The WebViewClient keeps the title and the back and forward buttons in step with the
 * page. Links whose scheme is not file, http or https are turned into intents and passed to other
 * apps through startIntentUrl, which the options dialog also uses. The webView field is set in
 * setupWebView and cleared in releaseWebView, and the lifecycle methods depend on that order.
 */
package com.lanrotec.mobile.framework.widget

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import java.net.URISyntaxException

// Screen that shows a url inside an embedded WebView
class WebViewActivity : BaseActivity() {
    /**
     * Callers put the url string under this key in the launching intent, and onCreate reads it
     * back.
     */
    companion object {
        // key of target url address
        const val EXTRA_KEY_TARGET_URL = "targetUrl"
    }

    /**
     * Assigned in setupWebView and reset to null by releaseWebView; every other use asserts that
     * it is non-null.
     */
    private var webView: WebView? = null
    /**
     * Shown as the first title, loaded in onCreate and reused by the open-in-browser option.
     */
    private var targetUrl: String? = null

    // toolbar
    private val toolBar by lazy { findViewById<Toolbar>(R.id.mc_web_view_toolbar) }
    // iv finish
    private val ivFinish by lazy { findViewById<ImageView>(R.id.mc_web_view_finish_icon) }
    // tv title
    private val tvTitle by lazy { findViewById<TextView>(R.id.mc_web_view_url) }
    // iv options
    private val ivOption by lazy { findViewById<ImageView>(R.id.mc_chat_txt_option_settings) }
    // ll navigation container
    private val llNavigation by lazy { findViewById<LinearLayout>(R.id.mc_web_view_navigation_ll) }
    // iv backward
    private val ivBackward by lazy { findViewById<ImageView>(R.id.mc_web_view_backward) }
    // iv forward
    private val ivForward by lazy { findViewById<ImageView>(R.id.mc_web_view_forward) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.chat_web_view_layout)

        // Read before initViews, because initViews copies it into the title.
        targetUrl = intent.getStringExtra(EXTRA_KEY_TARGET_URL)

        // Must run before loadUrl, since setupWebView is what assigns webView.
        initViews()

        webView!!.loadUrl(targetUrl)
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the activity's own pause runs.
        webView!!.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The WebView is torn down before super.onDestroy.
        releaseWebView()
        super.onDestroy()
    }

    private fun initViews() {
        // title
        tvTitle.text = targetUrl

        // toolbar
        setupToolbar()

        // webview
        setupWebView()

        // close
        ivFinish.setOnClickListener { finish() }

        // backward
        ivBackward.setOnClickListener { goBack() }

        // forward
        ivForward.setOnClickListener { goForward() }

        // options
        ivOption.setOnClickListener { showOptionsDialog() }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar)
        // The default title is hidden because the url text view serves as the title.
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
        }

        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.background))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView = findViewById(R.id.mc_web_view)
        webView!!.settings.let {
            // js
            it.javaScriptEnabled = true

            // zoom
            it.useWideViewPort = true
            // Together with a wide viewport, this opens pages zoomed out to fit the screen width.
            it.loadWithOverviewMode = true
            it.setSupportZoom(true)
            // Pinch zoom is enabled, but the on-screen zoom buttons stay hidden.
            it.builtInZoomControls = true
            it.displayZoomControls = false

            // cache
            it.cacheMode = WebSettings.LOAD_DEFAULT

            // File access is allowed, but the next two settings stop file-url pages from reading
            // other files or other origins.
            it.allowFileAccess = true
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false

            it.javaScriptCanOpenWindowsAutomatically = true
            it.loadsImagesAutomatically = true
            it.defaultTextEncodingName = "utf-8"
        }

        webView!!.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // The navigation row becomes visible once there is history and is never hidden
                // again in this class.
                if (webView!!.canGoBack()) {
                    llNavigation.visibility = View.VISIBLE
                }
                setBackwardState(webView!!.canGoBack())
                setForwardState(webView!!.canGoForward())
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The title follows each url as it starts loading, including redirects.
                tvTitle.text = url
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (webView!!.canGoBack()) {
                    llNavigation.visibility = View.VISIBLE
                }
                setBackwardState(webView!!.canGoBack())
                setForwardState(webView!!.canGoForward())
                tvTitle.text = url
            }

            // Always returns true, so the WebView never navigates by itself. For example, a tel:
            // link goes to startIntentUrl, while an https link, a file link or an empty url is
            // loaded again in this same view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // non-web schemes are handed to other apps
                if ((url != null) && (view != null) && !TextUtils.isEmpty(url)
                        && !url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        startIntentUrl(url)
                    } catch (e: URISyntaxException) {
                        // A link that cannot be parsed is only logged and then dropped, because
                        // true is still returned.
                        tv.athena.klog.api.KLog.b("WebViewActivity", "Open url by overriding occurs a exception $e")
                    }
                    return true
                }
                // Web and file urls stay inside this activity instead of opening an external
                // browser.
                view!!.loadUrl(url)
                return true
            }
        }
    }

    private fun goBack() {
        if (webView!!.canGoBack()) webView!!.goBack()
    }

    private fun goForward() {
        if (webView!!.canGoForward()) webView!!.goForward()
    }

    private fun reload() {
        webView!!.reload()
    }

    /**
     * A disabled button ignores taps and is drawn at 20% opacity; an enabled one is fully opaque.
     */
    private fun setBackwardState(enabled: Boolean) {
        ivBackward.isEnabled = enabled
        ivBackward.isClickable = enabled
        if (enabled) {
            ivBackward.alpha = 1.0f
        } else {
            ivBackward.alpha = 0.2f
        }
    }

    private fun setForwardState(enabled: Boolean) {
        ivForward.isEnabled = enabled
        ivForward.isClickable = enabled
        if (enabled) {
            ivForward.alpha = 1.0f
        } else {
            ivForward.alpha = 0.2f
        }
    }

    private fun releaseWebView() {
        webView?.let {
            // The download listener and client are cleared and the view is detached from its
            // layout before destroy is called.
            it.setDownloadListener(null)
            (it.parent as ViewGroup).removeView(it)
            it.webViewClient = null
            // Destroy the internal state of the WebView immediately. Calling this
            // method will cause the WebView to stop loading and ensure that
            // no more callbacks will be called.
            try {
                it.destroy()
            } catch (e: Throwable) {
                tv.athena.klog.api.KLog.e("WebViewActivity", "webView destroy error!!!", e)
            }

            // Nulling the field makes a second call do nothing, since the let block is skipped.
            webView = null
        }
    }

    private fun showOptionsDialog() {
        // Builds three items: refresh, open in browser, and a cancel item with no action listener.
        val dialogItems = ArrayList<PopupItem>()

        // refresh
        dialogItems.add(PopupItem(resources.getString(R.string.mc_web_activity_dialog_option_refresh), null, 2, object : PopupItem.OnActionListener {
            override fun onAction() {
                reload()
            }
        }))

        // open in browser
        dialogItems.add(PopupItem(resources.getString(R.string.mc_web_activity_dialog_option_open_browser), null, 2, object : PopupItem.OnActionListener {
            override fun onAction() {
                try {
                    // A null targetUrl does nothing, and any exception from parsing or starting
                    // the intent is logged instead of thrown.
                    targetUrl?.let {
                        startIntentUrl(it)
                    }
                } catch (e: Exception) {
                    tv.athena.klog.api.KLog.b("WebViewActivity", "Open url by clicking dialog item occurs a exception $e")
                }
            }
        }))

        // cancel
        dialogItems.add(PopupItem(resources.getString(R.string.mc_web_activity_dialog_option_cancel), null, 2, null))

        val commonDialog = CommonPopupDialog(this, null, dialogItems, null)
        commonDialog.setCancelable(true)
        commonDialog.setCanceledOnTouchOutside(true)
        commonDialog.show()
    }

    @Throws(URISyntaxException::class)
    private fun startIntentUrl(urlStr: String) {
        // URI_INTENT_SCHEME lets intent: uris carry a full intent. The action is then forced to
        // VIEW, and the component and selector are cleared, so only implicit resolution picks the
        // handling app.
        val intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME).apply {
            action = Intent.ACTION_VIEW
            component = null
            selector = null
        }

        // The intent is started only when at least one activity can handle it; otherwise the call
        // silently does nothing.
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
            context.startActivity(intent)
        }
    }
}
