package com.lanrotec.mobile.login.service.bean

/**
 * Request of svc dhInvite.room4LinkB: the invite link whose room is looked up.
 */
class PBLinkB4Room {

    class Req {
        var link: String = ""
    }
}
