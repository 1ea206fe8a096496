/*
 * Open, mutable image description that defaults to 339 by 450 with FIT_XY scaling; original
 * dimensions are kept as strings.
 */
package com.lanrotec.mobile.chatroom.parser.bean

import android.widget.ImageView

open class ImageInfoWrapper {
    open var url = ""

    open var width = 339

    open var height = 450

    open var originalWidth = ""

    open var originalHeight = ""

    var scaleType = ImageView.ScaleType.FIT_XY
    override fun toString(): String {
        return "ImageInfoWrapper(url='$url', width=$width, height=$height, scaleType=$scaleType)"
    }
}
