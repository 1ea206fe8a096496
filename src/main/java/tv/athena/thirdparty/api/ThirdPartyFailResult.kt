/*
 * Holds a login failure's type, code and description, and folds them into a single error code.
 */
package tv.athena.thirdparty.api

class ThirdPartyFailResult(
    val failType: FailType,
    private val code: Int,
    private val description: String
) {
    private val typeRange = 100000
    private val negativeBase = 10000

    fun getErrorCode(): Int {
        // The fail type selects the range, the code's remainder the place within it
        return getTypeCode() + getCodeRemainder()
    }

    private fun getTypeCode() = typeRange * failType.type

    /**
     * A negative code gives 10000 minus the code, so -5 gives 10005. A code of 1 gives 0. Any
     * other code keeps only its last five digits, so THIRDPARTY_ARCH with 300004 gives 200000 + 4
     * = 200004.
     */
    private fun getCodeRemainder(): Int {
        return if (code < 0) {
            negativeBase - code
        } else if (code == 1) {
            0
        } else {
            code % typeRange
        }
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        THIRDPARTY_SDK(1),
        THIRDPARTY_ARCH(2),
        THIRDPARTY_LOCAL(3)
    }

    override fun toString(): String {
        return "ThirdPartyFailResult(failType=$failType, code=$code, description='$description', fix=$typeRange, nagative=$negativeBase)"
    }
}
