/*
 * A new-message bar that shows a text with a close button. Tapping the bar calls the check
 * listener, and the close button calls the close listener. Dragging right moves the bar with the
 * finger. On release, a drag longer than a third of its width slides it off to the right and then
 * calls the close listener; a shorter drag animates it back.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import kotlin.math.abs

/**
 * 简述 : 新消息提示
 */
class MsgNotifyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

    companion object {
        const val TYPE_AT = 1

        const val STATE_UNREAD = 2
    }

    var type = TYPE_AT
    var state = STATE_UNREAD

    /**
     * Down position and offsets from it for the current gesture.
     */
    private var downX = 0f
    private var downY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Set once a move goes right of the down point. While it is set, onTouchEvent consumes the
     * events, so the release does not count as a click.
     */
    private var swiping = false

    private lateinit var contentView: TextView
    private lateinit var closeButton: ImageView

    private var checkListener: OnCheckListener? = null

    private var closeListener: OnCloseListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_msg_notify_view, this, true)

        contentView = findViewById(R.id.mc_txt_chat_msg_notify_content)
        closeButton = findViewById(R.id.mc_txt_chat_msg_notify_close)

        setOnClickListener {
            checkListener?.onCheck()
        }

        closeButton.setOnClickListener {
            closeListener?.onClose()
        }
    }

    fun setNotifyText(text: String) {
        contentView.text = text
    }

    fun setCheckListener(listener: OnCheckListener) {
        checkListener = listener
    }

    fun setCloseListener(listener: OnCloseListener) {
        closeListener = listener
    }

    interface OnCheckListener {
        fun onCheck()
    }

    interface OnCloseListener {
        fun onClose()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        handleTouch(event)
        if (swiping) {
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun handleTouch(event: MotionEvent?) {
        if (event == null) {
            return
        }
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reset on each down so a new tap is not treated as a swipe.
                swiping = false
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                deltaX = event.x - downX
                // deltaY is absolute, so drift up or down counts the same; deltaX keeps its sign,
                // so only rightward drags qualify.
                deltaY = abs(event.y - downY)
                if (deltaX > 0) {
                    // 向右滑动
                    swiping = true
                    // 给消息体一个滑出效果
                    translationX = deltaX
                }
            }
            MotionEvent.ACTION_UP -> {
                deltaX = event.x - downX
                deltaY = abs(event.y - downY)
                // Example with width 300: deltaX 120 and deltaY 40 give 120 > 100 and 40 < 120, so
                // the bar slides out. deltaX 80 animates back. A leftward or mostly vertical
                // gesture snaps to 0 at once.
                if (deltaX > 0 && deltaY < deltaX && deltaX > width / 3) {
                    // 滑动距离超过消息长度的三分之一， 则关闭
                    slideOut(deltaX)
                } else if (deltaX > 0 && deltaY < deltaX) {
                    // 滑动未到三分之一， 取消滑动
                    resetTranslation(deltaX)
                } else {
                    translationX = 0f
                }
            }
        }
    }

    /**
     * 滑动取消
     */
    private fun resetTranslation(deltaX: Float) {
        clearAnimation()
        // Animates translationX from the drag offset back to 0 over 300ms.
        ObjectAnimator.ofFloat(this, "translationX", deltaX, 0f)
            .setDuration(300)
            .start()
    }

    /**
     * 滑动关闭
     */
    private fun slideOut(deltaX: Float) {
        clearAnimation()
        // Runs from the drag offset to the bar's width over 200ms, which moves the bar just past
        // its own right edge.
        val valueAnimator = ValueAnimator.ofFloat(deltaX, width.toFloat())
        valueAnimator.duration = 200
        valueAnimator.start()
        valueAnimator.addUpdateListener {
            it?.run {
                // 获取动画此刻的值
                translationX = animatedValue.toString().toFloat()
            }
        }

        // 消失动画结束时，再回调
        valueAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator?) {
            }

            override fun onAnimationEnd(animator: Animator?) {
                // The close callback comes only after the slide ends. The bar is not hidden here
                // and stays translated by its width.
                closeListener?.onClose()
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationStart(animator: Animator?) {
            }
        })
    }
}
