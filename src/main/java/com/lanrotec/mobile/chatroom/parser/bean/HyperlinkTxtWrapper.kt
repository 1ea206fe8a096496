/*
 * Mutable collector of link spans and uid spans found in a text, plus counts of invite links and
 * hyperlinks that callers update.
 */
package com.lanrotec.mobile.chatroom.parser.bean

class HyperlinkTxtWrapper {
    val hyperlinkList = mutableListOf<HyperlinkTxt>()

    val atList = mutableListOf<AtTxt>()

    var inviteLinkCount = 0

    var hyperlinkCount = 0

    open class HyperlinkTxt(val url: String, val start: Int, val end: Int) {
        var flagMainLink = 0
    }

    /**
     * Unlike AtMsgTxtWrapper, this uid is a Long and every field is mutable; being a data class,
     * it compares by value.
     */
    data class AtTxt(var start: Int, var end: Int, var uid: Long)

    companion object {
        const val TWITCH = "twitch.tv"
        const val YOUTUBE = "youtube.com"
        const val FLAG_YOUTUBE = 101
        const val FLAG_TWITCH = 102
    }
}
