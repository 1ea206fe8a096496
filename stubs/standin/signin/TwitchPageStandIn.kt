/*
 * Stand-in for Twitch's login page (id.twitch.tv/oauth2/authorize), which can't be had here (the
 * WebView of TwitchAuthActivity loads nothing on this host): a user signs in, and the page
 * redirects to the app's redirect URI with a code and the state it was given, as Twitch does.
 */
package standin.signin

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import tv.athena.thirdparty.impl.web.R

object TwitchPageStandIn {

    fun answer(page: Activity, twitchUserId: String, name: String) {
        val web = page.findViewById<WebView>(R.id.third_wb_dialog_web)
        val asked = Uri.parse(web.url)
        val redirect = Uri.parse(asked.getQueryParameter("redirect_uri")).buildUpon()
            .appendQueryParameter("code", ProviderServer.twitchCode(twitchUserId, name))
            .appendQueryParameter("state", asked.getQueryParameter("state"))
            .build()
        web.webViewClient.shouldOverrideUrlLoading(web, redirect.toString())
    }
}
