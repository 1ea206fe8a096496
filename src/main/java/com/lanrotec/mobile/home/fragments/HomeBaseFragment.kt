/*
 * Abstract contract that home screen fragments fulfil so callers can push room, channel, count and
 * display updates and query channel state. It keeps its own view cache, apart from BaseFragment's
 * private one, and its findView and clearViewCache overrides work only on that map.
 */
package com.lanrotec.mobile.home.fragments

import android.view.View
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.MSRoomInfo

/**
 * Home Fragment 基类
 */

abstract class HomeBaseFragment : BaseFragment() {

    abstract fun setNotifyCount(count: Int)

    abstract fun updateRoomInfo(roomInfo: MSRoomInfo)

    /**
     * 刷新频道未读数
     */
    abstract fun updateChannelUnreadMsgCount(
        channelId: String,
        channelName: String = "",
        unreadCount: Int? = null,
        mentionCount: Int? = null,
        hasMention: Boolean
    )

    /**
     * 分享
     */
    abstract fun getShareData(): ShareDataBean?

    /**
     * @param roomInfo MSRoomInfo
     */
    abstract fun updateRoomItem(roomInfo: MSRoomInfo, position: Int)

    abstract fun setOnlineCount(onlineCount: Int)

    abstract fun updateValue(value: Int)

    /**
     * @param msgChannelId String
     * @return Boolean 是否已经关注
     */
    abstract fun isChannelSubscribed(msgChannelId: String): Boolean

    /**
     * 当前频道信息
     */
    abstract fun getCurrentChannel(): MSChannelInfo?

    /**
     * 是当前频道
     * @param msgChannelId String
     */
    abstract fun isCurrentChannel(msgChannelId: String): Boolean

    /**
     * 设置房间名字
     * @param channelName String
     */
    abstract fun setChannelName(channelName: String)


    /**
     * 设置聊天内容面板的透明度
     * @param alpha Float
     */
    abstract fun setPanelAlpha(alpha: Float)


    private var viewCache: HashMap<Int, View?>? = null

    override fun findView(id: Int): View? {
        if (viewCache == null){
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        if (view == null){
            // Returns null without caching when the fragment has no view, so a later call after
            // onViewCreated can still find it.
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            // A missing id is cached as null and searched again on the next call.
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    override fun onDestroyView() {
        // The base onDestroyView already calls clearViewCache, which dispatches to the override
        // here, so this map is emptied there and the next call finds it empty.
        super.onDestroyView()
        clearViewCache()
    }
}
