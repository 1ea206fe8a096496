package com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener

/**
 * Asked for the next page when the end of the list comes into view.
 */
interface OnLoadMoreListener {
    fun onLoadMore(loadMoreView: LoadMoreView)
}
