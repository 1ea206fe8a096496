package com.lanrotec.mobile.home.bean

/**
 * The userIndexMsg broadcast: event type 8 (a user comes) or 9 (goes) and the user's uid.
 */
class PBDownUserIndexMsg {
    var evnetType: Int = 0
    var uid: Long = 0L
}
