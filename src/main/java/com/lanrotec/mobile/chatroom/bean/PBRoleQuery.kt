/*
 * Req adds no members; Resp.role stays -1 unless a result fills it.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBRoleQuery {
    class Req : BaseServiceBean()

    class Resp {
        var role: Int = -1             //  -1：查询失败   1:普通群成员lv 2:群主lv 3:管理员
    }
}
