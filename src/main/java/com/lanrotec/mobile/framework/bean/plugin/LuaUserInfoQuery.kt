package com.lanrotec.mobile.framework.bean.plugin

class LuaUserInfoQuery {

    class Req {
        // Only readable from code; the field itself is not final
        var uid: Long = 0
            private set
    }

    class Resp {
        /**
         * Null until assigned, so readers must handle a response without user info.
         */
        var userInfo: MlUserInfo? = null
    }
}
