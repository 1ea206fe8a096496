package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.home.api.MSRoomInfo

// 按 id 查询房间: dhRoom/getRoomList
class PBRoomQuery {
    class Req {
        var roomIds: List<String> = listOf()
    }

    class Resp {
        var rooms: List<MSRoomInfo>? = null
    }
}
