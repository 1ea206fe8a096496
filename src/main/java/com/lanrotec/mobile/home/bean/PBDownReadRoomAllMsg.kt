package com.lanrotec.mobile.home.bean

/**
 * As a data class, equality and copy cover all six fields, including remaining counts.
 */
data class PBDownReadRoomAllMsg(
    // 要设置已读的topic id
    var channelId: String = "",
    // 要设置已读的房间 id
    var roomId: String = "",
    // 频道房间类型，默认 -1
    var roomType: Int = -1,
    // 当前activeUid
    var uid: Long = 0,
    // 房间未读消息个数剩余
    var readCount: Int = 0,
    // 房间@我未读消息个数剩余
    var readAtCount: Int = 0
)
