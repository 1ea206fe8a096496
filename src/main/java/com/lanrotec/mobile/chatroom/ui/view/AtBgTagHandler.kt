/*
 * Puts a background colour behind text wrapped in atbg tags while Html parses markup. The opening
 * tag records the output length as the start, and the closing tag spans from that start to the new
 * length. Both offsets are instance fields, so a nested atbg opening overwrites the outer start.
 */
package com.lanrotec.mobile.chatroom.ui.view

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import com.lanrotec.mobile.chatroom.R
import org.xml.sax.XMLReader
import tv.athena.util.RuntimeInfo

class AtBgTagHandler : Html.TagHandler {

    private var startOffset: Int = 0
    private var endOffset: Int = 0

    override fun handleTag(opening: Boolean, tag: String, output: Editable, reader: XMLReader?) {
        // Lowercased so any capitalisation of the tag name matches.
        val tagName = tag.toLowerCase()
        if (tagName == getTag()) {
            if (opening) {
                markStart(tag, output, reader)
            } else {
                applyBackground(tag, output, reader)
            }
        }
    }

    fun markStart(tag: String, output: Editable, reader: XMLReader?) {
        startOffset = output.length
    }

    fun applyBackground(tag: String, output: Editable, reader: XMLReader?) {
        endOffset = output.length
        // Example: if "hi " precedes the tag and "@Ann" is inside it, the span covers offsets 3 to
        // 7.
        output.setSpan(BackgroundColorSpan(
                ContextCompat.getColor(RuntimeInfo.sAppContext, R.color.at_bg)),
            startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private var tagName: String = "atbg"

        fun getTag() = tagName
    }
}
