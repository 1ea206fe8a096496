/*
 * Wraps a failure category and a raw code and folds both into one integer. The result is the
 * category's type times 100000 plus the raw code normalized by resolveCode.
 */
package tv.athena.auth.api

class AuthFailResult(private val failType: FailType, private val code: Int, val description: String) {

    private val fixBase = 100000

    private val negativeBase = 10000

    /** 返回处理后的 code 与 failType 偏移之和 */
    fun getCode(): Int {
        val realCode = resolveCode()

        // For example, AUTH_SERVER with code -5 gives 10005 + 400000 = 410005; UNKNOWN adds
        // -100000.
        return realCode + typeOffset()
    }

    /**
     * Negative codes map above 10000 (-5 → 10005), 1 maps to 0 just like 0 does, and other codes
     * keep their last five digits (123456 → 23456).
     */
    private fun resolveCode(): Int {
        return when {
            code < 0 -> negativeBase - code
            code == 1 -> 0
            else -> code % fixBase
        }
    }

    private fun typeOffset(): Int {
        return fixBase * failType.type
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        SERVICE_SDK(1),
        SERVICE_SERVER(2),
        AUTH_SDK(3),
        AUTH_SERVER(4),
        AUTH_ARCH(9),
        AUTH_LOCAL(10),
        THIRDPARTY_SDK(11),
        THIRDPARTY_ARCH(12),
        BUSINESS(13);
     }

    companion object {
        /**
         * Maps raw codes 0, 1, 3 and 4 to fail types; every other code gives UNKNOWN.
         */
        fun fromCode(code: Int): FailType {
            return when (code) {
                0 -> FailType.SERVICE_SDK
                1 -> FailType.SERVICE_SERVER
                3 -> FailType.AUTH_SDK
                4 -> FailType.AUTH_SERVER
                else -> FailType.UNKNOWN
            }
        }
    }

    override fun toString(): String {
        return "AuthFailResult(failType=$failType, code=$code, description='$description', fix=$fixBase, nagative=$negativeBase)"
    }

}
