/*
 * Builds a combined error code from a FailType and a raw error code, e.g. NATIVE_SDK with -3 gives
 * 10000+3 plus 100000 = 110003.
 */
package tv.athena.share.api

/**
 * 错误码定义
 * 错误码 = 错误类型(FailType.type) * 100000 + 具体错误原因
 * 具体错误原因为负数时（各个Native SDK内部的返回值），转换为 10000 - value
 * 具体错误原因大于等于100000时，取对100000的余数
 */
class ShareFailResult(private val failType: FailType, private val errorCode: Int, val description: String) {
    companion object
    private val typeMultiplier: Int = 100000
    private val negativeBase: Int = 10000

    /**
     * Recomputed on each read; UNKNOWN (-1) makes the type part -100000, so UNKNOWN with 5 gives
     * -99995.
     */
    val code: Int
        get() = getErrorCode() + getTypeCode()

    private fun getErrorCode(): Int {
        return when {
            // Negative codes map to 10001 and above, e.g. -1 becomes 10001.
            errorCode < 0 -> negativeBase - errorCode
            // Codes of 100000 or more keep only the remainder, e.g. 250001 becomes 50001, so they
            // cannot spill into the type part.
            errorCode >= typeMultiplier -> errorCode % typeMultiplier
            else -> errorCode
        }
    }

    private fun getTypeCode(): Int {
        return typeMultiplier * failType.type
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        /**
         * Native SDK
         */
        NATIVE_SDK(1),
        /**
         * Auth Arch
         */
        AUTH_ARCH(2),
        /**
         * Share Arch
         */
        SHARE_ARCH(3),
    }

}
