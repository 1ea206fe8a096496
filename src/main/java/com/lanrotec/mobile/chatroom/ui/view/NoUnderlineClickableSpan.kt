/*
 * A base for clickable spans that keep ClickableSpan's link styling but draw no underline;
 * subclasses supply onClick.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * <b>功能描述：</b>超链接等 span 文本，不显示下划线 <br/>
 */
abstract class NoUnderlineClickableSpan : ClickableSpan() {

    override fun updateDrawState(drawState: TextPaint?) {
        super.updateDrawState(drawState)
        // Set after super, which would otherwise turn the underline on.
        drawState!!.isUnderlineText = false
    }
}
