/*
 * Draws the 26 letters A to Z down the view in equal cells and maps the touch height to a letter
 * index. The listener hears a letter only when the index changes during a gesture. Lifting or
 * cancelling resets the choice, so the next touch reports again.
 */
package com.lanrotec.mobile.login.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A–Z index bar: draws the letters top to bottom and reports the letter under the finger.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.density
    }
    private var listener: OnTouchingLetterChangedListener? = null
    private var chosen = -1

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        // Example: a height of 520 gives cells of 20, so B (i = 1) gets its baseline at 40 - 5 =
        // 35, a quarter cell above its cell's bottom.
        letters.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, cell * (i + 1) - cell / 4, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With zero height the division below is meaningless, so the touch is consumed with no
        // letter.
        if (height == 0) return true
        // Example: height 520 and y 130 give 130 / 520 * 26 = 6.5, truncated to 6, which is G. A y
        // above or below the view clamps to A or Z.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            chosen = -1
        } else if (index != chosen) {
            chosen = index
            listener?.onTouchingLetterChanged(letters[index])
        }
        return true
    }
}
