/*
 * Read-only nickname, photo URL, status and instid, all set once at construction.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBDownEnterRoom(val nickName: String, val photoUrl: String, val status: Int,val instid:Long ): BaseServiceBean()
