/*
 * Shows a full-screen page that displays the link string passed in the "invalidLink" intent extra,
 * with a close icon. onCreate inflates the layout, makes the status bar transparent and reads the
 * extra, then setupViews fills in the text and wires the icon. Both the icon and the back button
 * finish with no transition animation.
 */
package com.lanrotec.mobile.home.ui.invitelink

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.home.R

@Route(path = "/home/invalidLink")
class InvalidLinkActivity : BaseActivity() {

    private val closeTv: ImageView by lazy { findViewById<ImageView>(R.id.close_iv) }
    private val contentTv: TextView by lazy { findViewById<TextView>(R.id.content_tv) }

    /**
     * Starts empty, so setupViews still has a value when there is no intent; otherwise replaced by
     * the "invalidLink" extra in onCreate.
     */
    private var link: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_dialog_invalid_link)
        StatusBarHelper.setTransparentStatusBar(this)

        intent?.run {
            link = getStringExtra("invalidLink")
        }

        setupViews()
    }

    private fun setupViews() {
        contentTv.text = link

        closeTv.setOnClickListener {
            closeWithoutAnimation()
        }
    }

    override fun onBackPressed() {
        closeWithoutAnimation()
    }

    private fun closeWithoutAnimation() {
        finish()
        // Passing 0 for both the enter and exit animations right after finish() closes the screen
        // without the default activity transition.
        overridePendingTransition(0, 0)
    }
}
