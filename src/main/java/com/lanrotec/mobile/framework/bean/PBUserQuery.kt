/*
 * Singleton holder for user query request and response types.
 */
package com.lanrotec.mobile.framework.bean

import com.lanrotec.mobile.framework.util.helpers.DigestUtil
import tv.athena.auth.api.AuthStore

object PBUserQuery {
    private val TAG = this::class.java.simpleName

    class Req {
        /**
         * Evaluated on each Req construction from current AuthStore values.
         */
        var uid: Long = DigestUtil.firstNonZero(AuthStore.getUserId(), AuthStore.getLoginTime())
    }

    class Resp {
        /**
         * Reading before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var user: MSUser
    }
}
