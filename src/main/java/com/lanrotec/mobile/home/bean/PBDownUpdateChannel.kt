/*
 * Carries updated channel attributes and converts them into an MSChannelInfo by copying each field
 * onto a fresh instance.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.home.api.MSChannelInfo

/**
 * Only createTime, updateTime, both room lists, total, onlineCount and sdkGroup are var; the rest
 * are fixed at construction.
 */
class PBDownUpdateChannel(
    val channelId: String = "",
    val voiceRoomId: String = "",
    val textRoomId: String = "",
    val channelName: String = "",
    val owner: Long = 0,
    val photoURL: String = "",
    val shortCid: String = "",
    val ugid: Long = 0,
    var createTime: Long = 0,
    var updateTime: Long = 0,
    var voiceRoomList: ArrayList<String> = ArrayList(),
    var txtRoomList: ArrayList<String> = ArrayList(),
    val extendInfo: String = "",
    var total: Int = 0,
    var onlineCount: Int = 0,
    var sdkGroup: String = ""
) {
    /**
     * Returns a fresh MSChannelInfo with all sixteen constructor properties assigned; any other
     * MSChannelInfo properties keep the values its no-argument constructor gives.
     */
    fun convert2MSChannelInfo(): MSChannelInfo {
        return MSChannelInfo().also {
            it.channelId = channelId
            it.voiceRoomId = voiceRoomId
            it.textRoomId = textRoomId
            it.channelName = channelName
            it.owner = owner
            it.photoURL = photoURL
            it.shortCid = shortCid
            it.ugid = ugid
            it.extendInfo = extendInfo
            it.txtRoomList = txtRoomList
            it.voiceRoomList = voiceRoomList
            it.createTime = createTime
            it.updateTime = updateTime
            it.onlineCount = onlineCount
            it.total = total
            it.sdkGroup = sdkGroup
        }
    }
}
