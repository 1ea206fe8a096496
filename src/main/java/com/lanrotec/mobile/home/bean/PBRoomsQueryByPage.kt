package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSRoomInfo

// 分页查询频道的房间: dhOnline/queryChannelRoomsByPage
class PBRoomsQueryByPage {
    class Req : BaseServiceBean() {
        /** 1 voice, 2 text */
        var type: Int = 0
        var start: Int = 0
    }

    class Resp {
        var rooms: List<MSRoomInfo> = listOf()
    }
}
