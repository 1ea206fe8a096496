/*
 * Req holds a password and an invite URL, both empty strings until set.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBEnterRoom {

    class Req : BaseServiceBean(){
        var passwd: String = ""
         var inviteUrl: String = ""
    }
}
