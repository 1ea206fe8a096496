/*
 * Room-creation payload extending BaseServiceBean; defaults of 0, -1 or empty strings fill any
 * field that is not supplied.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

/**
 * isLock and isDefault are Ints defaulting to -1, not Booleans.
 */
class PBDownCreateRoom(
    val roomName: String = "",
    val type: Int = 0,
    val ugid: Long = 0L,
    var limit: Int = 0,         // 房间人数上限
    var createTime: Long = 0L,  // 房间创建时间
    var isLock: Int = -1,       // 是否加房间密码
    var isDefault: Int = -1,    // 是否是默认房间
    var sdkSupplier: Int = -1,  // sdk 供应商
    var sdkGroup: String = "",  // sdk 分区
    val extendInfo: String = "",
): BaseServiceBean()
