/*
 * Request and response shapes for paging through channel members: Req asks for limit entries from
 * start, 20 by default.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.commessenger.api.bean.MSMember

class PBChannelMembersQuery {
    class Req {
        var start: Long = 0                  //开始位置
        var channelId: String = ""           //群号
        var limit: Int = 20                     //返回人员数
    }


    class Resp {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var members: List<MSMember>            //群成员信息
        var total: Int = 0                     //群成员总数
        var onlineCount: Int = 0                //在线数
        var operatorIndex: Int = 0              //当前uid在列表的index
        var operatorUid: Long = 0               //当前的uid
    }
}
