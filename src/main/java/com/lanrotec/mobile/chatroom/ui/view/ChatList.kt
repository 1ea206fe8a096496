/*
 * A RecyclerView that calls an optional listener on each touch event it dispatches and then
 * dispatches normally, so touches can be observed without being consumed.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 简述 : RecyclerView, 触摸时回调监听
 */
class ChatList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var touchListener: OnTouchClickListener? = null

    interface OnTouchClickListener {

        fun onTouchClick()
    }

    fun setOnTouchClickListener(listener: OnTouchClickListener) {
        touchListener = listener
    }

    /**
     * Runs once per event, so a single tap triggers it at least twice.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchListener != null) {
            touchListener?.onTouchClick()
        }
        return super.dispatchTouchEvent(ev)
    }
}
