/*
 * Combines error codes from three layers (SDK, relay server and backend) into one integer. Each
 * layer adds its own code, reduced below resultRange, plus a layer flag times resultRange.
 * Negative codes are moved above negativeRange, and sdkResult 0 or 1 changes which parts count.
 */
package tv.athena.service.api

/**
 * 返回错误结果
 * SDK 底层错误
 * SDK中转svr 服务错误
 * Arch svr 服务侧错误
 */
final class ServiceFailResult constructor(sdkResult: Int, svrResult: Int, archResult: Int, description: String) {

    private val sdkResult: Int
    private val svrResult: Int
    private val archResult: Int
    private val description: String
    /**
     * Negative codes map to negativeRange minus the code, e.g. -5 becomes 10005.
     */
    private val negativeRange = 10000
    /**
     * Positive codes are reduced modulo this value, e.g. 123456 contributes 23456, and each layer
     * flag is scaled by it.
     */
    private val resultRange = 100000

    object ErrorCodes {
        private val codeInitFailed = 200200
        private val codeConnectFailed = 200300
        private val codeTimeout = 200403
        private val codeAuthFailed = 200408
        private val codeTokenExpired = 200406
        private val codeRetryLater = 200409
        var defaultCode = 800001
            private set
    }

    fun getDescription(): String {
        return description
    }
    /**
     * Layer flags multiplied by resultRange in getResultCode; SERVICE_ARCH is 8, so its flag adds
     * 800000.
     */
    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        SERVICE_SDK(1),

        SERVICE_SERVER(2),
        SERVICE_ARCH(8)
    }

    override fun toString(): String {
        return "ServiceFailResult(sdkResult=$sdkResult, svrResult=$svrResult, archResult=$archResult, description='$description', getResultCode='${getResultCode()}')"
    }


    //sdkrespCode + sdkerrno + svrrespCode + sverrno + archrespCode + archerrno

    fun getResultCode(): Int {
        // Sums six parts, e.g. sdk 2, svr 3, arch 0 gives 2+100000+3+200000+0+0 = 300005.
        return sdkResultCode() + sdkFailCode() + svrResultCode() + svrFailCode() + archResultCode() + archFailCode()
    }

    private fun sdkResultCode(): Int {
        // sdkResult 1 contributes nothing, and 0 also yields 0 through the modulo.
        return if (sdkResult < 0) negativeRange - sdkResult else if (sdkResult == 1) 0 else sdkResult % resultRange
    }

    private fun sdkFailCode(): Int {
        // Both 0 and 1 count as no SDK failure, so no SDK flag is added.
        return if (sdkResult == 0 || sdkResult == 1) 0 else FailType.SERVICE_SDK.type * resultRange
    }
    private fun svrResultCode(): Int {
       // When sdkResult is 0 the server code is ignored, but sdkResult 1 still lets it through.
       return if (sdkResult == 0) 0 else if (svrResult < 0) negativeRange - svrResult else svrResult % resultRange
    }

    private fun svrFailCode(): Int {
        // The server flag needs both sdkResult and svrResult nonzero, e.g. sdk 1, svr 4, arch 0
        // gives 200004 overall.
        return if (sdkResult == 0 || svrResult == 0) 0 else FailType.SERVICE_SERVER.type * resultRange
    }

    private fun archResultCode(): Int {
        // The backend part counts no matter what the other two layers hold; -7 gives 10007.
        return if (archResult < 0) negativeRange - archResult else archResult % resultRange
    }

    private fun archFailCode(): Int {
        // Any nonzero archResult adds 800000.
        return if (archResult == 0) 0 else FailType.SERVICE_ARCH.type * resultRange
    }
    init {
        this.sdkResult = sdkResult
        this.svrResult = svrResult
        this.archResult = archResult
        this.description = description
    }
}
