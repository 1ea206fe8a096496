package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

// 修改/删除房间: dhRoom/updateRoom, dhRoom/deleteRoom (the callers send Res)
class PBRoomUpdate {
    class Res : BaseServiceBean() {
        var roomName: String = ""
        var time: Long = 0L
        var limit: Int = 0
    }
}
