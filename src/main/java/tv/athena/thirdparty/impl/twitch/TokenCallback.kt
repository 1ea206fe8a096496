/*
 * Reports whether authorization succeeded, plus the token URL and parameters TwitchLogin posts.
 */
package tv.athena.thirdparty.impl.twitch

interface TokenCallback {
    fun onResult(success: Boolean, tokenUrl: String, params: Map<String, String>)
}
