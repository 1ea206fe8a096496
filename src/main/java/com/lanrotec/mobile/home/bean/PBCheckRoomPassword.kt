/*
 * Beans for checking a room password; the response reports the room id and a boolean result.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBCheckRoomPassword {
    class Req : BaseServiceBean() {
        var password: String = ""
        var type: Int = -1
    }

    class Resp {
        var roomId: String = ""
        var result: Boolean = false
    }
}
