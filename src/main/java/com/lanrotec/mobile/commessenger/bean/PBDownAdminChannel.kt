/*
 * Carries a room id, a relate id and channel admin info; reading the lateinit channelAdminInfo
 * before it is assigned throws.
 */
package com.lanrotec.mobile.commessenger.bean

class PBDownAdminChannel {
    var roomId : String = ""
    var relateId: Long = 0
    lateinit var channelAdminInfo: AdminInfo

    /**
     * As an inner class, each AdminInfo needs an enclosing PBDownAdminChannel instance.
     */
    inner class AdminInfo {
        //频道id
        open var channelId : String = ""

        //当前拥有者id
        open var ownerId: Long = 0
        open var adminList: List<Long>? = null


    }
}
