/*
 * A RecyclerView for the @-member list that reports each touch event it dispatches to an optional
 * listener and limits its measured height to 192dp.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import com.lanrotec.mobile.chatroom.ui.txtchat.MemberAdapter
import com.lanrotec.mobile.framework.util.DensityUtil

/**
 * 简述 : @成员列表
 */
class AtMemberList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var touchListener: OnTouchClickListener? = null

    interface OnTouchClickListener {

        fun onTouchClick()
    }

    fun setOnTouchClickListener(listener: OnTouchClickListener) {
        touchListener = listener
    }

    fun setAdapter(adapter: MemberAdapter) {
        super.setAdapter(adapter)
    }

    /**
     * Fires for every event of a gesture (down, each move, up) before normal dispatch, without
     * changing the result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchListener != null) {
            touchListener?.onTouchClick()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The parent's height spec is replaced, so its limit is ignored; AT_MOST still lets a short
     * list be shorter than 192dp.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 高度最多 192dp
        super.onMeasure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(DensityUtil.dpToPxInt(192f), MeasureSpec.AT_MOST)
        )
    }
}
