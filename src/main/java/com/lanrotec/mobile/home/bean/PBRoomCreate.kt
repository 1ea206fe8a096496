package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

// 创建房间: dhRoom/createRoom
class PBRoomCreate {
    class Req : BaseServiceBean() {
        var roomName: String = ""
        var time: Long = 0L
        /** 1 voice, 2 text */
        var type: Int = 0
        var limit: Int = 0
    }
}
