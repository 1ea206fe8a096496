/*
 * Shows an about screen with the app version and links to the privacy and agreement pages, each
 * opened in a JS-supported web view. onCreate clears the translucent status flag, inflates the
 * layout, tints the status bar and then wires the views. The lazy view fields depend on
 * setContentView having run before their first access.
 */
package com.fentezo.lanrotec.settings.ui

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fentezo.hagotv.settings.R
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.yy.hiidostatis.inner.util.ArdUtil
import com.yy.mobile.framework.webview.WebNavigationUtils

class AboutActivity : BaseActivity() {

    /**
     * Each view is looked up on first use, so none may be read before setContentView in onCreate.
     */
    private val llPrivacy : LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_privacy)}
    private val llAgreement : LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_user_agreements)}
    private val tvVersion : TextView by lazy { findViewById<TextView>(R.id.tv_version)}
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.tool_title) }
    private val ivBack : ImageView by lazy { findViewById<ImageView>(R.id.iv_back)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared so the solid status bar colour set below takes effect.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_about)
        StatusBarHelper.setStatusBarColor(this,resources.getColor(com.fentezo.hagotv.framework.R.color.background_2))
        initViews()
    }

    private fun initViews() {
        ivBack.setOnClickListener {
            this@AboutActivity.finish()
        }

        // For a version name of 1.2.0, this shows V1.2.0.
        tvVersion.text = "V"+ArdUtil.getVersionName(this)
        llPrivacy.setOnClickListener {
            WebNavigationUtils.toJSSupportedWebView(this@AboutActivity, "https://m.app.example/privacy")
        }

        llAgreement.setOnClickListener {
            WebNavigationUtils.toJSSupportedWebView(this@AboutActivity, "https://m.app.example/agreement")
        }
    }


    /**
     * Back finishes the screen, just as the back icon does.
     */
    override fun onBackPressed() {
        finish()
    }
}
