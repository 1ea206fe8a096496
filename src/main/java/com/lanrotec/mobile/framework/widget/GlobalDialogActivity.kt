/*
 * Shows a confirmation screen whose title and body come from the launching Intent's "title" and
 * "content" extras. The views are bound lazily, and only the confirm button closes the screen.
 */
package com.lanrotec.mobile.framework.widget

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.fentezo.hagotv.framework.R

class GlobalDialogActivity : AppCompatActivity() {

    /**
     * These lazy lookups must first be read after setContentView in onCreate, or findViewById
     * finds no view.
     */
    private val cancelBtn by lazy {
        findViewById<TextView>(R.id.btn_cancel)
    }
    private val confirmBtn by lazy {
        findViewById<TextView>(R.id.btn_confirm)
    }
    private val titleTv by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val contentTv by lazy {
        findViewById<TextView>(R.id.tv_content)
    }

    /**
     * Starting text, replaced in onCreate by the Intent extras.
     */
    private var title: String = "Tip"
    private var content: String = "warn"

    override fun  onCreate( bundle: Bundle? )  {
        super.onCreate(bundle)
        setContentView(R.layout.layout_confirm_dialog)

        val data = intent
        title = data.getStringExtra("title")
        content = data.getStringExtra("content")

        titleTv.text = title
        contentTv.text = content

        // Closes the screen without setting a result for the caller.
        confirmBtn.setOnClickListener {
            finish()
        }
        // The cancel button intentionally does nothing
        cancelBtn.setOnClickListener { }

    }

    companion object

}
