/*
 * Plain stand-in for rotate-layout's RotateLayout (not served): a layout that keeps the angle its
 * child is to be drawn at (it draws the child unturned).
 */
package com.github.rongi.rotate_layout.layout

import android.content.Context
import android.widget.FrameLayout

class RotateLayout(context: Context?) : FrameLayout(context) {
    var angle: Int = 0
}
