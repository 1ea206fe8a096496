package com.lanrotec.mobile.login.view

import android.view.View

/**
 * Gives a view a "Width" property (getWidth/setWidth) so ObjectAnimator can animate its layout
 * width.
 */
class ViewWrapper(private val target: View) {

    var width: Int
        get() = target.layoutParams.width.takeIf { it > 0 } ?: target.width
        set(width) {
            target.layoutParams.width = width
            target.requestLayout()
        }
}
