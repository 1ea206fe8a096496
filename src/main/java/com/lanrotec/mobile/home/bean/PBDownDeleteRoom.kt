/*
 * Room-deletion payload extending BaseServiceBean; every field has a default, and type is set to
 * -1.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBDownDeleteRoom(
    val roomName: String = "",
    val ugid: Long = 0L,
    val extendInfo: String = "",
    val type: Int = -1
) : BaseServiceBean()
