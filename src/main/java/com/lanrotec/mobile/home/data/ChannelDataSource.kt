/*
 * Declares the channel operations of the home data layer: loading channels, messages and reminder
 * counts; creating, joining, leaving and renaming channels and rooms; muting, subscriptions,
 * bookmarks and event reports. Each operation except clear hands its outcome to a ResultCallback
 * instead of returning it. clear is the only abstract member, so every implementer must define it
 * even when it serves nothing else.
 */
package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.home.api.MSChannelInfo

/**
 * Every method but clear has an empty default body, so an implementer overrides only what it
 * serves. A call that is not overridden returns without invoking the callback, and a caller
 * waiting on that callback gets no answer.
 */
interface ChannelDataSource {
    fun loadChannelList(callback: ResultCallback) {}
    /**
     * remind may be null, but channelReminds must be a non-null list, though it may be empty.
     */
    fun updateReminds(remind: TotalRemind?, channelReminds: List<ChannelReminds>, callback: ResultCallback){}

    fun saveChannel(channel: MSChannelInfo, callback: ResultCallback){}
    fun loadMessages(channelId: String, offset: Int, limit: Int, callback: ResultCallback) {}
    /********************其它****************************/
    fun leaveChannel(channelId: String, callback: ResultCallback) {}
    fun createChannel(cid: String, name: String, type: Int, ltmid: Int, callback: ResultCallback){}
    fun addBookmark(name: String, url: String, ltmid: Int, callback: ResultCallback){}
    fun joinRoom(
        channelId: String,
        roomId: String,
        roomType: Int,
        password: String,
        callback: ResultCallback
    ) {}
    fun updateChannelInfo(channelName: String, photoURL: String, channelId: String, callback: ResultCallback) {}
    fun reportEvent(hdid: String, appId: String, payload: String, eventName: String, callback: ResultCallback) {}
    fun subscribeChannels(ids: List<String>, callback: ResultCallback) {}
    fun setChannelMuted(muted: Boolean, channelId: String, callback: ResultCallback) {}
    fun setRoomMuted(muted: Boolean, channelId: String, roomId: String, roomType: Int, password: String, callback: ResultCallback) {}
    fun markAllRead(callback: ResultCallback) {}
    /**
     * Takes the whole MSChannelInfo, unlike leaveChannel, which takes only a channel id.
     */
    fun quitChannel(channel: MSChannelInfo, callback: ResultCallback) {}
    fun removeRoom(rid: String, callback: ResultCallback) {}
    fun updateRoom(channelId: String, roomId: String, roomType: Int, status: Int, callback: ResultCallback) {}
    fun renameRoom(name: String, rid: String, roomType: Int, callback: ResultCallback) {}
    fun unsubscribeChannels(ids: List<String>, callback: ResultCallback) {}
    fun joinByLink(link: String, callback: ResultCallback) {}
    /**
     * ids is nullable, so an implementer must decide what a null list means.
     */
    fun loadRemindCounts(type: Int, ids: List<String>?, callback: ResultCallback) {}
    fun refreshChannel(channelId: String, callback: ResultCallback) {}
    /**
     * Takes no callback and returns nothing, so a caller learns nothing about its outcome.
     */
    fun clear()
}
