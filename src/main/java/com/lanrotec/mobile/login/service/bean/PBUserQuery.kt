/*
 * Holds the request and response shapes for a user query: a uid goes in and an MSUser comes out.
 */
package com.lanrotec.mobile.login.service.bean

import com.lanrotec.mobile.framework.bean.MSUser

class PBUserQuery {
    private val TAG = this.javaClass.simpleName

    class Req {
        var uid: Long = 0
    }

    class Resp {
        lateinit var user: MSUser
    }
}
