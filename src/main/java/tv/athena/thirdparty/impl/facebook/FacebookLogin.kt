/*
 * login stores the listener, registers loginCallback with LoginManager through callbackManager,
 * and asks for the public_profile permission. The host's activity results must reach
 * onActivityResult so that callbackManager can call loginCallback. loginCallback then reports
 * success, cancel or error to the listener.
 */
package tv.athena.thirdparty.impl.facebook

import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.AbstractThirdPartyLogin

/**
 * Facebook login (facebook-login's LoginManager): the access token and the Facebook user id go
 * on to the login server.
 */
class FacebookLogin(private val product: ThirdPartyProduct) : AbstractThirdPartyLogin(product) {

    companion object {
        private const val TAG = "FacebookLogin"
    }

    /**
     * Set by login and cleared by release. A callback that arrives after release is only logged.
     */
    private var listener: IThirdPartyListener? = null
    /**
     * One per instance; because ThirdPartyImpl caches the instance per product, it lasts across
     * logins.
     */
    private val callbackManager = CallbackManager.Factory.create()

    private val loginCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            val token = result.accessToken
            KLog.info(TAG, "onSuccess user ${token.userId}")
            // Profile.getCurrentProfile can return null; then the name is empty and the picture is
            // Uri.EMPTY.
            val profile = Profile.getCurrentProfile()
            listener?.onSuccess(
                product, ThirdPartyUserInfo(
                    token.token, token.userId, profile?.name ?: "", -1,
                    profile?.getProfilePictureUri(200, 200) ?: Uri.EMPTY, ""
                )
            )
        }

        override fun onCancel() {
            KLog.info(TAG, "onCancel")
            // A cancelled login is reported as a logout, not as a failure.
            listener?.onLogout(product)
        }

        override fun onError(error: FacebookException) {
            KLog.error(TAG, "onError $error")
            listener?.onFail(
                product,
                ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020, "login facebook exception."),
                error
            )
        }
    }

    override fun getProduct(): ThirdPartyProduct = product

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener
        // Registered before the login starts, so the answer coming back through callbackManager
        // finds loginCallback.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback)
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // True only when callbackManager handles the request code; ThirdPartyImpl returns this to
        // the activity.
        return callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun logout() {
        KLog.info(TAG, "logout")
        LoginManager.getInstance().logOut()
    }

    override fun release() {
        // Only the listener is dropped; loginCallback stays registered with LoginManager.
        listener = null
    }
}
