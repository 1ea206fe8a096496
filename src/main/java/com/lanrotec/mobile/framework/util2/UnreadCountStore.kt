package com.lanrotec.mobile.framework.util2

import android.arch.lifecycle.MutableLiveData

/**
 * The remind state of the signed-in user: whether reminds are on as a whole, and each channel's
 * remind status; [unreadCountData] carries the total of unread messages to whoever shows it.
 */
object UnreadCountStore {

    @JvmStatic
    val instance: UnreadCountStore
        get() = this

    private var ready = false

    private val channelCounts = HashMap<String, Int>()

    val unreadCountData = MutableLiveData<Int>()

    val isReady: Boolean
        get() = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun putChannelCount(channelId: String, status: Int) {
        channelCounts[channelId] = status
    }

    fun getChannelCount(channelId: String): Int? = channelCounts[channelId]

    fun countTotalUnread(): Int = unreadCountData.value ?: 0
}
