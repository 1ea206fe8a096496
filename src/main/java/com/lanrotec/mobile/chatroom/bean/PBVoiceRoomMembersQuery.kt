/*
 * Pairs a paged room-member query with a response giving a total and one page of members.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.commessenger.api.bean.MSMember

/**
 * 语聊房间成员
 */
class PBVoiceRoomMembersQuery {

    /**
     * Unlike the other requests here, it does not extend BaseServiceBean.
     */
    class Req {

        /**
         * 分页查询的起点
         */
        var start: Long = 0L

        /**
         * 分页的行数
         */
        var limit: Int = 20

        /**
         * 房间id
         */
        var roomId: String = ""
    }

    class Resp {
        // 总共人数
        var total :Int = 0
        var members: MutableList<MSMember> = mutableListOf()
    }
}
