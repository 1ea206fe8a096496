package com.lanrotec.mobile.login.service.bean

/**
 * Request of svc dhUser.loginSuccess: the user the login SDK signed in, as the app server records
 * it.
 */
class PBLoginSuccess {

    class Req {
        var uid: Long = 0
        var nickName: String? = null
        var photoUrl: String? = null
        var deviceId: String? = null
        var country: String? = null
        var language: String? = null
        var type: Int = 0
    }
}
