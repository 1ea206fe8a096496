/*
 * Signs the user in with Google through the Play services sign-in API and reports the outcome to
 * an IThirdPartyListener. The constructor reads the client ID from the app's manifest meta-data,
 * builds sign-in options that ask for a server auth code, ID token, email and profile, and creates
 * a GoogleApiClient from them. login stores the listener, checks that Play services is usable and
 * launches the sign-in intent. The host activity must then pass its result into onActivityResult,
 * which hands it to handleSignInResult to map into onSuccess, onFail or onLogout. logout
 * reconnects the same client and signs out once connected, and release drops the listener.
 */
package tv.athena.thirdparty.impl.google

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.AbstractThirdPartyLogin
import tv.athena.thirdparty.impl.util.AppUtil
import tv.athena.util.RuntimeInfo

/**
 * desc   : Google 登录事件
 */
internal class GoogleLoginProvider(product: ThirdPartyProduct) : AbstractThirdPartyLogin(product) {

    private val product: ThirdPartyProduct

    /**
     * Set only as a side effect of buildSignInOptions and read only by the failure log in
     * handleSignInResult.
     */
    private var clientId = ""
    private val signInOptions: GoogleSignInOptions
    private var apiClient: GoogleApiClient? = null

    //登录结果回调
    private var listener: IThirdPartyListener? = null

    init {
        this.product = product
        // The meta-data lookup falls back to an empty string when the key is absent.
        // buildSignInOptions also stores the ID in clientId, so it must run before apiClient is
        // built from its options.
        signInOptions = buildSignInOptions(AppUtil.getMetaDataString(RuntimeInfo.getAppContext(), "com.google.android.CLIENT_ID", ""))
        apiClient = GoogleApiClient.Builder(RuntimeInfo.getAppContext())
            .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
            .build()
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        // Kept until release, because the result arrives later through onActivityResult
        // and must reach this listener.
        this.listener = listener
        // When Play services is unusable, the raw availability code is logged, the listener gets
        // failure 200001, and no intent is started.
        if (!isGooglePlayServicesAvailable) {
            KLog.info("GoogleLogin", "error GooglePlayServicesAvailable ${GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeInfo.getAppContext())}")
            listener?.onFail(
                    product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200001, ""),
                    Exception("Verifies that Google Play services is installed and enabled on this device")
            )
            return
        }
        // Copied to a local so the null check holds for the call. If the client or the intent is
        // null, nothing is started and the listener gets no callback.
        val client = apiClient
        if (client != null) {
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(client)
            if (signInIntent != null) {
                activity.startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        }
    }

    /**
     * The same client ID is used both for the server auth code and for the ID token request.
     */
    private fun buildSignInOptions(clientId: String): GoogleSignInOptions {
        this.clientId = clientId
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(clientId)
                .requestEmail()
                .requestIdToken(clientId)
                .requestProfile()
                .build()
    }

    /**
     * Returns true only for RC_SIGN_IN, telling the caller the result was consumed; any other
     * request code returns false so other handlers can take it. A null sign-in result is reported
     * as failure 100001.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null) {
                handleSignInResult(result)
            } else {
                listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100001, "google sign in result is empty."),
                        Exception("handleActivityResult's data is empty.${data}"))
            }
            return true
        }
        return false
    }

    /**
     * Maps a sign-in result to exactly one listener call: success with an account goes to
     * onSuccess, a missing account or an ApiException to failure 200003, user cancellation to
     * onLogout, and every other status to a 1000xx failure.
     */
    private fun handleSignInResult(result: GoogleSignInResult) {
        try {
            if (result.isSuccess) {
                val account: GoogleSignInAccount? = result.signInAccount
                if (account != null) {
                    KLog.info("GoogleLogin", "signInResult:success account=$account name: ${account.displayName}, email: ${account.email}, uid: ${account.id} account:${account}")
                    // Null id and display name become empty strings and a null photo becomes
                    // Uri.EMPTY, so the user info never holds nulls. The server auth code is
                    // attached afterwards as code.
                    listener?.onSuccess(product, ThirdPartyUserInfo("", account.id
                            ?: "", account.displayName
                            ?: "", -1, account.photoUrl
                            ?: Uri.EMPTY, "").apply {
                        this.code = account.serverAuthCode ?: ""
                    })
                } else {
                    KLog.info("GoogleLogin", "signInResult:fail code= name: ${account?.displayName}, email: ${account?.email}, uid: ${account?.id} account:${account}")
                    listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200003, "user id token is empty"),
                            Exception("user id token is empty."))
                }
            } else {
                // Status code 12501 is treated as the user cancelling, which is reported through
                // onLogout rather than onFail.
                val status = result.status
                //取消登录
                if (status.statusCode == 12501) {
                    KLog.info("GoogleLogin", "user cancel login.")
                    listener?.onLogout(product)
                } else {
                    val status = result.status
                    KLog.info("GoogleLogin", "login google fail ${status}, client: $clientId")
                    //错误信息
                    if (status.isInterrupted) {
                        listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100002, "status is interrupted."), Exception("status: Interrupted."))
                    } else if (status.isCanceled) {
                        listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100003, "status is canceled."), Exception("status: Canceled."))
                    } else {
                        KLog.info("GoogleLogin", "login google fail. status: $status")
                        // The fail code carries the Play services status: status code 7, for
                        // example, gives 100020 + 7 = 100027.
                        listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020 + status.statusCode, "sign is error"), Exception("sign is error? $status"))
                    }
                }
            }
        } catch (e: ApiException) {
            // An ApiException is reported with the same code 200003 as a success result that has
            // no account.
            KLog.info("GoogleLogin", "signInResult:failed code= ${e}")
            listener?.onFail(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200003, "exception"), e)
        }
    }


    /**
     * [GoogleApiAvailability] 这个类是专门用来检查服务是否可用
     * @return [isGooglePlayServicesAvailable] true: 说明GooglePlay服务可用  false：服务不可用 需要安装更新
     */
    val isGooglePlayServicesAvailable: Boolean
        get() {
            // Only ConnectionResult.SUCCESS counts as available; any other result, such as
            // missing, outdated or disabled services, gives false.
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(RuntimeInfo.getAppContext())
            return result == ConnectionResult.SUCCESS
        }

    /**
     * Sign-out needs a connected client, so this connects and leaves the sign-out to
     * GoogleLogoutCallback.onConnected. Exceptions here are logged and not rethrown.
     */
    override fun logout() {
        KLog.info("GoogleLogin", "logout, $apiClient")
        val signInClient = apiClient ?: return
        try {
            signInClient.connect()
            signInClient.registerConnectionCallbacks(GoogleLogoutCallback(signInClient))
        } catch (e: Exception) {
            KLog.error("GoogleLogin", "google logout fail. $e")
        }
    }

    /**
     * Unregisters itself on connect so that a later connect of the shared client does not sign out
     * again. The client is disconnected only after the sign-out result arrives. The success line
     * is logged when sign-out is requested, before that result.
     */
    class GoogleLogoutCallback(private val client: GoogleApiClient) : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(bundle: Bundle?) {
            client.unregisterConnectionCallbacks(this)
            Auth.GoogleSignInApi.signOut(client).setResultCallback { client.disconnect() }
            KLog.info("GoogleLogin", "google logout success.")
        }

        override fun onConnectionSuspended(cause: Int) {
            KLog.info("GoogleLogin", "google logout onConnectionSuspended.$cause")
        }

    }

    /**
     * With the listener cleared, any result that arrives afterwards is handled without notifying
     * anyone.
     */
    override fun release() {
        listener = null
    }

    companion object {

        /**
         * Tags the sign-in intent so onActivityResult can recognise its result.
         */
        private const val RC_SIGN_IN = 45069
    }


}
