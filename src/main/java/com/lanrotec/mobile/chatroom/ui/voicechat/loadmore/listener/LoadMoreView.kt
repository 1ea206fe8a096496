package com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener

import android.support.v7.widget.RecyclerView

/**
 * The end of the list that asks for more: the list it watches and whether a page is on its way.
 */
class LoadMoreView(val recyclerView: RecyclerView) {
    var loading = false
}
