/*
 * Pushed channel-deletion data with no defaults, so every field must be supplied;
 * convert2MSChannelInfo maps it onto a new MSChannelInfo.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.home.api.MSChannelInfo

class PBDownDeleteChannel(
    val voiceRoomId: String,
    val textRoomId: String,
    val owner: Long,
    val channelName: String,
    val channelId: String,

    val photoURL: String,
    val shortCid: String,
    val ugid: Long,
    val extendInfo: String
) {
    /* 转换 MSChannelInfo */
    fun convert2MSChannelInfo(): MSChannelInfo {
        // Copies seven fields; photoURL and ugid are not copied, so the result keeps whatever
        // values MSChannelInfo starts with for them.
        val channelInfo = MSChannelInfo()

        channelInfo.channelId = channelId
        channelInfo.voiceRoomId = voiceRoomId
        channelInfo.textRoomId = textRoomId
        channelInfo.channelName = channelName
        channelInfo.owner = owner
        channelInfo.shortCid = shortCid
        channelInfo.extendInfo = extendInfo

        return channelInfo
    }
}
