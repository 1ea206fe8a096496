/*
 * Runs a two-stage login: a third-party sign-in through ThirdPartyManager, then the resulting
 * token or code is passed to loginClient, whose callback turns the reply into an Account.
 * Subclasses supply loginClient and the onLoginSuccess and onLoginFailed hooks. The product and
 * user info from the first stage are kept in fields so the second stage can fill in name and
 * avatar. They are cleared whenever loginCallback reports a failure. login must be called first,
 * since it registers the listener that starts the second stage.
 */
package tv.athena.auth.impl

import android.net.Uri
import com.yy.platform.loginlite.c
import com.yy.platform.loginlite.i
import com.yy.platform.loginlite.l
import org.json.JSONObject
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.hide.IAuth
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

internal abstract class BaseAuth : IAuth {

    private val tag = "BaseAuth"
    /**
     * Set by subclasses. While it is null, loginWithClient sends nothing and loginCallback never
     * fires.
     */
    protected var loginClient: c? = null

    private var loginFlag: Boolean = false

    private var thirdPartyProduct: ThirdPartyProduct = ThirdPartyProduct.NONE

    /**
     * Placeholder with an empty token; the success callback copies name and avatar from this
     * profile only when its token is non-empty.
     */
    private var thirdPartyUserInfo: ThirdPartyUserInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")

    protected var isLoggedIn: Boolean
        get() = loginFlag
        set(value) {
            loginFlag = value
        }


    fun resetThirdPartyConfig(appChannel: Boolean) {
        AxisCenter.getService(IThirdPartyService::class.java)?.getConfig()
    }

    /**
     * authState is set to LOGINING before the third-party flow starts. The listener is added on
     * every call, and each of its callbacks calls ThirdPartyManager.release() once a result
     * arrives.
     */
    override fun login(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        AccountModel.authState = AuthState.LOGINING
        ThirdPartyManager.addListener(thirdPartyListener)
        ThirdPartyManager.login(activity, product)
    }


    override fun logout() {
        KLog.i(tag, "logout")
        // Uses the product recorded on the stored account; exceptions are logged and swallowed.
        try {
            ThirdPartyManager.logout(AuthStore.getAccount().thirdPartyProduct)
        } catch (e: Exception) {
            KLog.e(tag, "logout fail", e)
        }
    }

    /**
     * 将第三方token传给平台登录中心，获取登录后结果
     */
    private fun loginWithClient(product: ThirdPartyProduct, token: String, openId: String, extInfo: String, code: String) {
        // A blank token, including one of only whitespace, sends the code in its place with 0;
        // otherwise the token goes with 1. openId and extInfo pass through unchanged, and the
        // fifth argument is always empty.
        if (token.isBlank()) {
            loginClient?.a(product.key, code, 0, openId, "", extInfo, loginCallback)
        } else {
            loginClient?.a(product.key, token, 1, openId, "", extInfo, loginCallback)
        }
    }

    /**
     * 登录失败回调
     */
    abstract fun onLoginFailed(failResult: AuthFailResult)

    /**
     * 登录成功回调
     */
    abstract fun onLoginSuccess(account: Account)


    private val loginCallback = object : i {
        // The failure code is mapped through AuthFailResult.fromCode and reported. The captured
        // product and user info are then reset, so a later attempt cannot reuse them.
        override fun a(resultType: Int, failCode: Int, resultCode: Int, resDesc: String) {
            onLoginFailed(AuthFailResult(AuthFailResult.fromCode(failCode), resultCode, resDesc))
            /**登录失败，重置第三方登录信息*/
            thirdPartyProduct = ThirdPartyProduct.NONE
            thirdPartyUserInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")
        }

        override fun a(resultType: Int, thirdInfo: l) {
            KLog.i(tag, "onLoginSuccess thirdInfo $thirdInfo, ${thirdInfo.d}")
            // Fields a and b supply the user id and new-user flag; the product comes from the
            // third-party stage.
            val accountBuilder = Account.Builder()
                    .withUserId(thirdInfo.a)
                    .withNewUser(thirdInfo.b)
                    .withThirdPartyProduct(thirdPartyProduct)

            // The third-party profile's name and avatar are used only when that stage produced a
            // token.
            if (thirdPartyUserInfo.token.isNotEmpty()) {
                accountBuilder.withName(thirdPartyUserInfo.userName)
                        .withHeadUrl(thirdPartyUserInfo.headerUri)
            }

            // When present, d is parsed as JSON only to fill whichever of name or avatar is still
            // blank, from "nickname" and "avatar". A parse error is logged and the account is
            // built without them.
            thirdInfo.d?.let {
                if (accountBuilder.name.isBlank() || accountBuilder.headUrl.toString().isBlank()) {
                    try {
                        JSONObject(it).run {
                            if (accountBuilder.name.isBlank()) {
                                accountBuilder.withName(optString("nickname", ""))
                            }
                            if (accountBuilder.headUrl.toString().isBlank()) {
                                accountBuilder.withHeadUrl(Uri.parse(optString("avatar", "")))
                            }
                        }
                    } catch (e: Exception) {
                        KLog.e(tag, "parse thirdInfo fail.", e)
                    }
                }
            }

            val accountResult = accountBuilder.build()
            // An account without a user id is reported as failure 900010, and the captured
            // third-party state is reset as in the failure overload.
            if (accountResult.hasUserId()) {
                isLoggedIn = false
                onLoginSuccess(accountResult)
            } else {
                onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900010, "user is empty."))
                thirdPartyProduct = ThirdPartyProduct.NONE
                thirdPartyUserInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")
            }
        }
    }

    private val thirdPartyListener = object : IThirdPartyListener {

        override fun onSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            KLog.i(tag, "onTPLSuccess product $product, userInfo $userInfo")
            // Product and profile are stored before forwarding because loginCallback reads them
            // when the reply arrives.
            thirdPartyProduct = product
            thirdPartyUserInfo = userInfo
            ThirdPartyManager.release()
            loginWithClient(product, userInfo.token, userInfo.openId, userInfo.extInfo, userInfo.code)
        }

        override fun onFail(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable?) {
            KLog.e(tag, "onTPLFailed product $product, result $result", throwable)
            ThirdPartyManager.release()
            // The third-party fail type is mapped through FailTypeMapper and its error code is
            // kept; a null throwable shows as "null" in the message.
            onLoginFailed(AuthFailResult(FailTypeMapper.toAuthFailType(result.failType), result.getErrorCode(), "third party login fail. ${throwable?.message}"))
        }

        override fun onLogout(product: ThirdPartyProduct) {
            ThirdPartyManager.release()
            KLog.i(tag, "onCancel product $product")
            // A logout event during login is reported as a cancelled login with code 900011; the
            // captured product and user info are not reset here.
            onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900011, "third party login cancel."))
        }
    }

}
