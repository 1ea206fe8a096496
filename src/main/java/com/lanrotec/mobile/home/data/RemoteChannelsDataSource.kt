package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.chatroom.bean.PBRoleQuery
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcCalls
import com.lanrotec.mobile.home.bean.PBChannelQeury
import com.lanrotec.mobile.home.bean.PBChannelSubscribe
import com.lanrotec.mobile.home.bean.PBChannelUpdate
import com.lanrotec.mobile.home.bean.PBCheckRoomPassword
import com.lanrotec.mobile.login.service.bean.PBLinkB4Room
import io.reactivex.disposables.CompositeDisposable

/**
 * The channel calls of ChannelsViewModel: my channels (ids, then the channels), join a channel,
 * check a room's password, update a channel, the room of an invite link and my role in a channel.
 * Each answer comes back on the main thread; a refused call gives the server's code.
 */
class RemoteChannelsDataSource : ChannelDataSource {

    private val disposables = CompositeDisposable()

    override fun loadChannelList(callback: ResultCallback) {
        request("dhRoom", "getUserChannelIds", PBChannelQeury.Ids.Req(), PBChannelQeury.Ids.Resp::class.java, object : ResultCallback {
            override fun onSuccess(data: Any) {
                val ids = (data as PBChannelQeury.Ids.Resp).channelIds.orEmpty()
                val req = PBChannelQeury.ChannelList.Req().apply { channelIds = ids }
                request("dhRoom", "getChannelList", req, PBChannelQeury.ChannelList.Resp::class.java, callback)
            }

            override fun onError(code: Int, throwable: MSThrowable?) = callback.onError(code, throwable)
        })
    }

    override fun subscribeChannels(ids: List<String>, callback: ResultCallback) {
        val req = PBChannelSubscribe.Req().apply { channelId = ids.first() }
        request("dhRoom", "subscribeChannel", req, Boolean::class.javaObjectType, callback)
    }

    override fun joinRoom(channelId: String, roomId: String, roomType: Int, password: String, callback: ResultCallback) {
        val req = PBCheckRoomPassword.Req().apply {
            this.channelId = channelId
            this.roomId = roomId
            this.type = roomType
            this.password = password
        }
        request("dhRoom", "checkRoomPassword", req, PBCheckRoomPassword.Resp::class.java, callback)
    }

    override fun updateChannelInfo(channelName: String, photoURL: String, channelId: String, callback: ResultCallback) {
        val req = PBChannelUpdate.Req(photoURL).apply {
            this.channelId = channelId
            this.channelName = channelName
            this.time = System.currentTimeMillis()
        }
        request("dhRoom", "updateChannel", req, Boolean::class.javaObjectType, callback)
    }

    override fun joinByLink(link: String, callback: ResultCallback) {
        request("dhInvite", "room4LinkB", PBLinkB4Room.Req().apply { this.link = link }, MSLinkB4Room::class.java, callback)
    }

    override fun refreshChannel(channelId: String, callback: ResultCallback) {
        request("dhRoom", "queryRole", PBRoleQuery.Req().apply { this.channelId = channelId }, PBRoleQuery.Resp::class.java, callback)
    }

    private fun <T> request(server: String, func: String, bean: Any, type: Class<T>, callback: ResultCallback) {
        disposables.add(SvcCalls.request("RemoteChannelsDataSource", server, func, bean, type, callback))
    }

    override fun clear() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}
