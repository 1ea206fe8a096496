/*
 * Translates third-party failure categories into auth failure categories by their numeric type. 0,
 * 1 and 2 map to SUCCESS, THIRDPARTY_SDK and THIRDPARTY_ARCH, and any other value, for example 3,
 * becomes UNKNOWN.
 */
package tv.athena.auth.impl

import tv.athena.auth.api.AuthFailResult
import tv.athena.thirdparty.api.ThirdPartyFailResult

class FailTypeMapper {

    companion object {

        fun toAuthFailType(type: ThirdPartyFailResult.FailType): AuthFailResult.FailType {
            return when (type.type) {
                0 -> {
                    AuthFailResult.FailType.SUCCESS
                }
                1 -> {
                    AuthFailResult.FailType.THIRDPARTY_SDK
                }
                2 -> {
                    AuthFailResult.FailType.THIRDPARTY_ARCH
                }
                else -> {
                    AuthFailResult.FailType.UNKNOWN
                }
            }
        }
    }
}
