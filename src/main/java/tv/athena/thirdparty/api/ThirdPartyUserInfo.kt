/*
 * Holds the user data returned by a third-party login. Only code is mutable, and it starts empty.
 */
package tv.athena.thirdparty.api

import android.net.Uri

class ThirdPartyUserInfo(
    val token: String,
    val openId: String,
    val userName: String,
    val gender: Int,
    val headerUri: Uri,
    val extInfo: String
) {
    var code: String = ""

    override fun toString(): String {
        return "ThirdPartyUserInfo(token='$token', code='$code', openId='$openId', userName='$userName', gender=$gender, headerUri=$headerUri, extInfo=$extInfo)"
    }
}
