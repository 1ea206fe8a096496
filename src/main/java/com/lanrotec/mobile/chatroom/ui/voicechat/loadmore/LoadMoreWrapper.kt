package com.lanrotec.mobile.chatroom.ui.voicechat.loadmore

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener.LoadMoreView
import com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener.OnLoadMoreListener

/**
 * Load-more for a list: asks its listener for a page when the list's last item is in view (or the
 * list is not laid out yet), until told there is no more.
 */
class LoadMoreWrapper private constructor(private val adapter: RecyclerView.Adapter<*>) {

    private var showNoMore = false
    private var noMore = false
    private var listener: OnLoadMoreListener? = null
    private var loadMoreView: LoadMoreView? = null

    companion object {
        @JvmStatic
        fun with(adapter: RecyclerView.Adapter<*>) = LoadMoreWrapper(adapter)
    }

    fun setShowNoMoreEnabled(enabled: Boolean): LoadMoreWrapper {
        showNoMore = enabled
        return this
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): LoadMoreWrapper {
        this.listener = listener
        return this
    }

    fun into(recyclerView: RecyclerView) {
        loadMoreView = LoadMoreView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = checkEnd()
        })
        recyclerView.post { checkEnd() }
    }

    /** Ends the page on its way; with more to come, the end is checked again. */
    fun setNoMore(noMore: Boolean) {
        this.noMore = noMore
        loadMoreView?.loading = false
        if (!noMore) loadMoreView?.recyclerView?.post { checkEnd() }
    }

    private fun checkEnd() {
        val view = loadMoreView ?: return
        if (noMore || view.loading) return
        val last = (view.recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
        if (last == RecyclerView.NO_POSITION || last >= adapter.itemCount - 1) {
            view.loading = true
            listener?.onLoadMore(view)
        }
    }
}
