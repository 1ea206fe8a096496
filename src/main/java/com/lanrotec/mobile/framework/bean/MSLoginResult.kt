/*
 * Carries a login outcome, a user id and an isNew flag, with value equality over both fields.
 */
package com.lanrotec.mobile.framework.bean

class MSLoginResult {
    var uid: Long = 0
    var isNew: Int = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MSLoginResult

        if (uid != other.uid) return false
        if (isNew != other.isNew) return false

        return true
    }

    /**
     * Combines uid and isNew with the usual 31 multiplier; uid=5 and isNew=1 give 31*5+1=156.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + isNew.hashCode()
        return result
    }

    override fun toString(): String {
        return "MSLoginResult(uid=$uid, isNew=$isNew)"
    }


}
