/*
 * Message fields with defaults; data-class equality and hashCode cover only these constructor
 * properties, not inherited BaseServiceBean state.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

data class PBSendMsg(
    var fromUid: Long = 0,
    var toUid: Long = 0,
    var atUids: MutableList<Long>? = null,
    var text: String = "",
    var messageType: Int = 1,
    var cmid: String = ""
) : BaseServiceBean()
