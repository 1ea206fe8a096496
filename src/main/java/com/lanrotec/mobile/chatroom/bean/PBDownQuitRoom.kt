/*
 * Carries the kicking uid; instid defaults to 0 when omitted.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBDownQuitRoom(

        var kickByUid: Long,//踢人者uid
        var instid:Long=0

) : BaseServiceBean()
