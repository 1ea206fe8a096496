/*
 * Stand-in for Facebook's login page (or app), which can't be had here: it answers the login
 * request that facebook-login's LoginManager started, as Facebook would, with an access token for
 * one Facebook user. The result goes back to the activity that started the request.
 */
package com.facebook.login

import android.content.Intent
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import java.util.UUID

object FacebookLoginStandIn {

    /** The result intent of the started request: the user signed in and granted what was asked. */
    fun answer(started: Intent, facebookUserId: String): Intent {
        val request = started.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val token = AccessToken(
            UUID.randomUUID().toString(), request.applicationId, facebookUserId,
            request.permissions, null, AccessTokenSource.WEB_VIEW, null, null, null
        )
        return Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token))
    }
}
