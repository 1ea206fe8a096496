/*
 * Holds the Twitch OAuth client settings and builds the URLs and parameters for the
 * authorization-code flow. buildAuthUrl adds a random state that TwitchAuthActivity checks on
 * redirect. requestToken passes the token endpoint and form parameters to the TokenCallback set
 * through setTokenCallback, flagging success only for a non-empty code.
 */
package tv.athena.thirdparty.impl.twitch

import java.math.BigInteger
import java.net.URLEncoder
import java.security.SecureRandom

class TwitchAuthHelper(private val clientId: String,
                       private val clientSecret: String,
                       val redirectUri: String) {

    private var callback: TokenCallback? = null

    private val random = SecureRandom()

    private val authUrl: String = "https://id.twitch.tv/oauth2/authorize"
    private val tokenUrl: String = "https://id.twitch.tv/oauth2/token"
    private val userUrl: String = "https://api.twitch.tv/kraken/user"

    /**
     * Does nothing if no callback has been set. An empty code still produces a parameter map, with
     * an empty code entry and success set to false.
     */
    fun requestToken(code: String) {
        val success: Boolean = code.isNotEmpty()
        callback?.onResult(success, tokenUrl, buildTokenParams(code))
    }

    fun setTokenCallback(request: TokenCallback) {
        callback = request
    }

    fun buildAuthUrl(): String {
        // The state is 130 random bits written in base 32, so it has at most 26 characters. The
        // redirect URI is URL-encoded, and the client ID is inserted as is.
        return String.format("%s?client_id=%s&redirect_uri=%s&response_type=code&scope=user_read&state=%s",
                authUrl, clientId, URLEncoder.encode(redirectUri), BigInteger(130, random).toString(32))
    }


    fun buildUserUrl(token: String): String {
        return userUrl + "?oauth_token=$token"
    }

    private fun buildTokenParams(code: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["client_id"] = clientId
        params["client_secret"] = clientSecret
        params["grant_type"] = "authorization_code"
        params["redirect_uri"] = redirectUri
        params["code"] = code
        return params
    }


}
