/*
 * Req.roomBanType starts at -1, which is neither of its two choices; Resp.isBaned defaults to
 * false.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBQueryRoomBannedState {
    class Req : BaseServiceBean() {
        var roomBanType: Int = -1 //(0或1)//0查禁呼  1查 禁聊
    }

    class Resp {
        var isBaned: Boolean = false
    }
}
