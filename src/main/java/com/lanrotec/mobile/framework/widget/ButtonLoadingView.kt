/*
 * Shows a three-dot loading indicator whose dots pulse through offset alpha values. The
 * constructor inflates the layout into this view, finds the dots and builds the animator set once.
 * start() and stop() only drive that set. Every child repeats without end, so the set never
 * finishes by itself and stop() is the only way to halt it.
 */
package com.lanrotec.mobile.framework.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fentezo.hagotv.framework.R

class ButtonLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var item1: View
    private lateinit var item2: View
    private lateinit var item3: View
    private lateinit var loadingContainer: ViewGroup
    private lateinit var animatorSet: AnimatorSet

    init {
        LayoutInflater.from(context).inflate(R.layout.button_loading_view, this, true)
        item1 = findViewById(R.id.item1)
        item2 = findViewById(R.id.item2)
        item3 = findViewById(R.id.item3)
        loadingContainer = findViewById(R.id.loading_container)

        initAnimators()
    }

    /**
     * The three alpha sequences are offset by one step, so the fully opaque dot moves from the
     * first dot to the third during each cycle. At the start, dot 1 is at 1 and dot 3 at 0.5; at
     * the end it is the other way round.
     */
    private fun initAnimators() {
        // 把三个circle 的view改变透明度从而达到一个 加载的效果
        val item1Animator = ObjectAnimator.ofFloat(item1, "alpha", 1f, 0.7f, 0.5f)
        item1Animator.repeatCount = ObjectAnimator.INFINITE
        val item2Animator = ObjectAnimator.ofFloat(item2, "alpha", 0.7f, 1f, 0.7f)
        item2Animator.repeatCount = ObjectAnimator.INFINITE
        val item3Animator = ObjectAnimator.ofFloat(item3, "alpha", 0.5f, 0.7f, 1f)
        item3Animator.repeatCount = ObjectAnimator.INFINITE

        animatorSet = AnimatorSet()
        // The set passes its 800 ms duration to each child, so all three cycles stay aligned.
        animatorSet.duration = 800
        animatorSet.playTogether(item1Animator, item2Animator, item3Animator)
    }

    /**
     * 开始动画
     */
    fun start() {
        animatorSet.start()
    }

    /**
     * 停止动画
     */
    fun stop() {
        // cancel leaves the dots at their current alpha instead of resetting them.
        animatorSet.cancel()
    }
}
