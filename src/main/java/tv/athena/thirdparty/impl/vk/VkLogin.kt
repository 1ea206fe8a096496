/*
 * Wraps the VK SDK login. initSdk initializes the SDK with the application context. login checks
 * that the VK app is installed, logs out an expired current token and starts VKSdk.login with a
 * fixed scope list. The SDK result reaches loginCallback only when the host forwards activity
 * results through onActivityResult. A valid token produces basic user info (token, user id, email
 * as the name) plus a photo request, and every outcome of that request reports success, with only
 * the photo URL varying. listener is set by login and cleared by release.
 */
package tv.athena.thirdparty.impl.vk

import android.content.Intent
import android.net.Uri
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.vk.sdk.VKUIHelper
import org.json.JSONException
import org.json.JSONObject
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback
import tv.athena.thirdparty.impl.AbstractThirdPartyLogin
import tv.athena.thirdparty.impl.util.AppUtil
import tv.athena.util.RuntimeInfo

class VkLogin(private val product: ThirdPartyProduct) : AbstractThirdPartyLogin(product) {

    companion object {
        private const val TAG = "VKLogin"
        private const val VK_PACKAGE = "com.vkontakte.android"
    }

    private var listener: IThirdPartyListener? = null
    /**
     * Spread into VKSdk.login, so every login asks for these same permissions.
     */
    private val scopes = arrayOf("friends", "wall", "photos", "messages", "docs")

    private val loginCallback = object : VKCallback<VKAccessToken> {
        override fun onResult(token: VKAccessToken?) {
            KLog.info(TAG, "onResult token $token")
            // An expired token fails the same way as a missing one, with code 100001.
            if (token == null || token.isExpired()) {
                listener?.onFail(
                    product,
                    ThirdPartyFailResult(
                        ThirdPartyFailResult.FailType.THIRDPARTY_SDK,
                        100001,
                        "login vk result empty."
                    ),
                    Exception("token is Expired or token is empty")
                )
            } else {
                val accessToken = token.accessToken ?: ""
                val accountId = token.userId ?: ""
                // The email stands in as the user name; if it is null, the name is "".
                val userName = token.email ?: ""
                fetchUserPhoto(
                    ThirdPartyUserInfo(accessToken, accountId, userName, -1, Uri.EMPTY, ""),
                    accessToken,
                    accountId
                )
            }
        }

        override fun onError(error: VKError?) {
            KLog.error(TAG, "version: ${AppUtil.getVersionName(VK_PACKAGE)} onError $error")
            listener?.onFail(
                product,
                ThirdPartyFailResult(
                    ThirdPartyFailResult.FailType.THIRDPARTY_SDK,
                    (error?.errorCode ?: 0) + 100020,
                    "login vk exception."
                ),
                Exception(error?.toString() ?: "")
            )

        }
    }

    override fun getProduct(): ThirdPartyProduct = product

    override fun initSdk() {
        KLog.info(TAG, "initSdk()")
        VKSdk.initialize(RuntimeInfo.getAppContext())
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener
        // This check runs before any SDK call, so without the app the login fails at once with
        // 200001.
        if (!isVkInstalled()) {
            this.listener?.onFail(
                product,
                ThirdPartyFailResult(
                    ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                    200001,
                    "vk has not installed."
                ),
                Exception("vk has not installed.")
            )
            return
        }
        // Drop an expired session before logging in again
        if (VKUIHelper.getApplicationContext() != null) {
            val logout = VKAccessToken.currentToken()
            if (logout != null && logout.isExpired()) {
                VKSdk.logout()
            }
        }
        VKSdk.login(activity, *scopes)

    }

    /**
     * Copies the earlier info and replaces only the photo; an empty photoUrl becomes
     * Uri.parse("").
     */
    private fun notifyListener(result: ThirdPartyUserInfo, photoUrl: String) {
        listener?.onSuccess(
            product, ThirdPartyUserInfo(
                result.token, result.openId, result.userName, result.gender, Uri.parse(photoUrl),
                result.extInfo
            )
        )
    }

    private fun fetchUserPhoto(result: ThirdPartyUserInfo, accessToken: String, userId: String) {
        // Requests at most one photo (count=1) owned by the user, using the token just received.
        val url = "https://api.vk.com/method/photos.getAll?" +
                "owner_id=$userId&access_token=$accessToken&v=1.6.9&photo_sizes=0&count=1"
        AxisCenter.getService(IHttp::class.java)?.requestGet(
            url,
            object : IHttpCallback {
                override fun onFail(description: String, e: Throwable?) {
                    KLog.info(TAG, "requestUserDetail fail: $e")
                    //失败不影响流程
                    notifyListener(result, "")
                }

                override fun onSuccess(code: Int, content: String) {
                    KLog.info(TAG, "requestUserDetail success $content")
                    // A status other than 200 is not an error for the login; the user is reported
                    // without a photo.
                    if (code != 200) {
                        notifyListener(result, "")
                        return
                    }
                    try {
                        val response = JSONObject(content).optJSONArray("response")
                        // The code expects exactly two entries and reads the photo from index 1;
                        // any other length, or a missing array, reports success with no photo.
                        if (response == null || response.length() != 2) {
                            notifyListener(result, "")
                        } else {
                            val info = response[1] as JSONObject
                            val photo = info.optString("src_big", "")
                            notifyListener(result, photo)
                        }
                    } catch (e: JSONException) {
                        KLog.info(TAG, "parse json fail in result: $e")
                        //失败不影响流程
                        notifyListener(result, "")
                    }
                }
            }
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        // The host must forward its activity results here; the SDK decides whether the result
        // belongs to its login and, if so, calls loginCallback.
        return VKSdk.onActivityResult(requestCode, resultCode, data, loginCallback)
    }

    override fun logout() {
        KLog.info(TAG, "logout")
        // Leaves clearing the session to the SDK, so the next login does not reuse it.
        VKSdk.logout()
    }

    fun isVkInstalled(): Boolean {
        return AppUtil.isAppInstalled(VK_PACKAGE)
    }

    /**
     * Only the listener is dropped, so later SDK or HTTP callbacks report to no one, while the SDK
     * session is kept.
     */
    override fun release() {
        listener = null
    }
}
