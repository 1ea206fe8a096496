/*
 * Shows a guide overlay whose quit icon sits at a screen position passed in the launching intent,
 * and closes on any tap. onCreate reads the positions from the extras and measures the display
 * height. It then rewrites the layout constraints before wiring the clicks, because the margin
 * depends on both values. Tapping the back icon posts a RoomStatusEvent and tapping the quit icon
 * posts a RoomSwitchEvent on the EventBus, while tapping elsewhere only closes the overlay.
 */
package com.lanrotec.mobile.chatroom.guide

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.TextView

import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.event.RoomStatusEvent
import com.lanrotec.mobile.chatroom.event.RoomSwitchEvent
import com.lanrotec.mobile.framework.util.DensityUtil
import com.lanrotec.mobile.framework.util.StatusBarHelper
import tv.athena.core.event.EventBus

class QuitVoiceGuideActivity : AppCompatActivity() {

    private var backX = 0
    private var backY = 0
    private var quitX = 0
    private var quitY = 0
    private var quitHeight = 0
    private var screenHeight = 0
    private lateinit var rootView: ConstraintLayout
    private val quitTag = "quitTag"
    private val ivBack by lazy { findViewById<ImageView>(R.id.iv_back_guide) }
    private val ivQuit by lazy { findViewById<ImageView>(R.id.iv_quit_voice_guide) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tv_back_guide) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quit_voice_guide)
        rootView = findViewById(R.id.root_quit_voice_guide)
        intent.also {
            backX = it.getIntExtra("backX", 0)
            backY = it.getIntExtra("backY", 0)
            quitX = it.getIntExtra("quitX", 0)
            quitY = it.getIntExtra("quitY", 0)
            quitHeight = it.getIntExtra("quitHeight", 0)
        }
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#b3000000"))
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // Full display height in pixels; applyConstraints measures the quit icon's bottom margin
        // from it, so it must be set before that call.
        screenHeight = dm.heightPixels
        applyConstraints()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener {
            finish()
            // Zero animation resources replace the default exit transition, so the overlay
            // disappears at once.
            overridePendingTransition(0, 0)
            EventBus.post(RoomStatusEvent())
        }
        ivQuit.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
            EventBus.post(RoomSwitchEvent())
        }
        rootView.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun applyConstraints() {
        android.support.constraint.ConstraintSet().apply {
            // Starts from the inflated layout's constraints so that only the quit icon's margin
            // changes. Example: screen 2000 px, quitY 100, quitHeight 40 and 52 dp coming to 156
            // px give (156 - 40) / 2 = 58 and a margin of 2000 - 198 = 1802.
            clone(rootView)
            // Bottom margin (anchor 4) that places the quit icon at the position passed in the intent
            setMargin(R.id.iv_quit_voice_guide, 4, screenHeight - (quitHeight + quitY +
                                                           (DensityUtil.dpToPxInt(52f) - quitHeight) / 2))
            applyTo(rootView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, 0)
    }
}
