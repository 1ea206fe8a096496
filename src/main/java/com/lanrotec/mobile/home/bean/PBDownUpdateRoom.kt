package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

/**
 * The updateRoom broadcast: the room's channel and id (from BaseServiceBean), new name and limit.
 */
class PBDownUpdateRoom(
    val roomName: String = "",
    var limit: Int = 0
) : BaseServiceBean()
