/*
 * Pairs a request with no fields with a response giving a uid, its room (possibly null) and an
 * instantId.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSRoomInfo

class PBUserInVoiceRoom {

    class Req: BaseServiceBean()

    class Resp {

        // 用户ID
        var uid: Long = 0

        // 所在房间
        var roomInfo: MSRoomInfo? = null

        var instantId: Int = 0
    }
}
