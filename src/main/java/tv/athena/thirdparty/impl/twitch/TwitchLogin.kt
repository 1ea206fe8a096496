/*
 * Runs the Twitch login in two network stages behind a custom auth screen. login reads the
 * consumer key, secret and redirect values through AppUtil.getMetaDataString, builds a
 * TwitchAuthHelper and opens TwitchAuthActivity with a title-bar view provider. TwitchAuthActivity
 * reports back through tokenCallback. A successful report leads to a POST to the token URL, and a
 * non-empty access_token then leads to fetchUserDetail, which does a GET on the profile URL and
 * reports the user to the listener. listener and authConfig are shared state that login sets and
 * release clears. Token-stage failures all report THIRDPARTY_ARCH with code 200003, while
 * profile-stage failures still report success.
 */
package tv.athena.thirdparty.impl.twitch

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import tv.athena.thirdparty.impl.web.R

class TwitchLogin(private val product: ThirdPartyProduct) : AbstractThirdPartyLogin(product) {

    companion object {
        private const val TAG = "TwitchLogin"
    }

    /**
     * Set by each login call and nulled by release; every callback reads it when it fires, so
     * results that arrive after release reach no one.
     */
    private var listener: IThirdPartyListener? = null
    /**
     * Holds the helper from the latest login; if it is null when the token arrives,
     * fetchUserDetail does nothing and the listener gets neither success nor failure.
     */
    private var authConfig: TwitchAuthHelper? = null

    /**
     * Handed to TwitchAuthActivity; a false result is reported as a failure with the
     * empty-result-code message, and a true one starts the token exchange.
     */
    private val tokenCallback = object : TokenCallback {
        override fun onResult(success: Boolean, tokenUrl: String, params: Map<String, String>) {
            if (success) {
                // If this lookup yields null, no request is sent and the listener hears nothing.
                val http = AxisCenter.getService(IHttp::class.java)
                http?.requestPost(
                    tokenUrl,
                    params,
                    object : IHttpCallback {
                        override fun onSuccess(code: Int, content: String) {
                            KLog.info(TAG, "response code: $code, length: ${content.length}")
                            // Any status other than 200 is treated like an empty body; for
                            // example, a 401 carrying an error JSON ends here with 200003 and is
                            // never parsed.
                            if (code != 200 || content.isEmpty()) {
                                KLog.info(TAG, "content is empty.")
                                listener?.onFail(
                                    product,
                                    ThirdPartyFailResult(
                                        ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                        200003,
                                        "content is empty"
                                    ),
                                    Exception("content is empty.")
                                )
                                return
                            }
                            try {
                                val result = JSONObject(content)
                                // Because the default is "", a missing key and an empty value both
                                // fall into the failure branch.
                                val accessToken = result.optString("access_token", "")
                                if (accessToken.isNotEmpty()) {
                                    fetchUserDetail(accessToken)
                                } else {
                                    KLog.info(TAG, "accessToken is empty in result $result")
                                    listener?.onFail(
                                        product,
                                        ThirdPartyFailResult(
                                            ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                            200003,
                                            "access_token is empty"
                                        ),
                                        Exception("access_token is empty.")
                                    )
                                }
                            } catch (e: JSONException) {
                                KLog.info(TAG, "parse json fail: $e")
                                listener?.onFail(
                                    product,
                                    ThirdPartyFailResult(
                                        ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                        200003,
                                        "parse json fail"
                                    ),
                                    e
                                )
                            }
                        }

                        // A network failure reuses the "content is empty" message; the throwable
                        // is passed on when present, and a new Exception is made otherwise.
                        override fun onFail(description: String, e: Throwable?) {
                            listener?.onFail(
                                product,
                                ThirdPartyFailResult(
                                    ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                    200003,
                                    "content is empty"
                                ),
                                e ?: Exception("content is empty.")
                            )
                        }

                    }
                )
            } else {
                listener?.onFail(
                    product,
                    ThirdPartyFailResult(
                        ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                        200003,
                        "third login's result code is empty"
                    ),
                    Exception("third login's result code is empty.")
                )
            }
        }
    }

    override fun getProduct(): ThirdPartyProduct = product

    /**
     * Replaces any earlier listener, so only the caller of the most recent login receives results.
     */
    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener
        // Missing metadata entries become empty strings, so building the helper itself never fails
        // here.
        val config = TwitchAuthHelper(
            AppUtil.getMetaDataString(activity, "tv.twitch.android.app.CONSUMER_KEY", ""),
            AppUtil.getMetaDataString(activity, "tv.twitch.android.app.CONSUMER_SECRET", ""),
            AppUtil.getMetaDataString(activity, "tv.twitch.android.app.CONSUMER_REDIRECT", "")
        )
        authConfig = config
        TwitchAuthActivity.start(activity, config, tokenCallback,
            object : TwitchAuthActivity.AuthViewProvider {
                override fun createAuthView(
                    parentView: ViewGroup,
                    backClickListener: View.OnClickListener,
                    clearAuthClickListener: View.OnClickListener
                ): View {
                    // Inflated with attachToRoot false and returned unattached, which leaves
                    // placement to the caller.
                    val authView = LayoutInflater.from(parentView.context)
                        .inflate(R.layout.third_layout_title, parentView, false)
                    authView.findViewById<ImageView>(R.id.third_img_back)
                        .setOnClickListener { v ->
                            backClickListener.onClick(v)
                        }

                    authView.findViewById<TextView>(R.id.third_txt_title).text = "Twitch"

                    // The right-hand title text runs the clear-auth action that TwitchAuthActivity
                    // supplies.
                    authView.findViewById<TextView>(R.id.third_txt_right)
                        .setOnClickListener(clearAuthClickListener)

                    return authView
                }

                // A cancelled auth screen is reported through onLogout rather than onFail, so
                // listeners see no error when the user backs out.
                override fun onCancel() {
                    this@TwitchLogin.listener?.onLogout(product)
                }

            })
    }

    /**
     * Second stage: the token is already valid, so every branch below reports success, and only
     * how complete the user info is varies.
     */
    private fun fetchUserDetail(accessToken: String) {
        authConfig?.let {
            AxisCenter.getService(IHttp::class.java)?.requestGet(
                it.buildUserUrl(accessToken),
                object : IHttpCallback {
                    override fun onSuccess(code: Int, content: String) {
                        KLog.info(TAG, "response: $content")
                        if (code != 200 || content.isEmpty()) {
                            KLog.info(TAG, "fetch user detail is empty.")
                            // Without a profile the token also serves as the user id
                            listener?.onSuccess(
                                product,
                                ThirdPartyUserInfo(
                                    accessToken,
                                    accessToken,
                                    "",
                                    -1,
                                    Uri.EMPTY,
                                    ""
                                )
                            )
                            return
                        }
                        try {
                            val result = JSONObject(content)
                            // Missing fields become empty strings; for example, a body without
                            // "_id" gives an empty uid while the token is still returned.
                            val uid = result.optString("_id", "") ?: ""
                            val nickname = result.optString("display_name", "") ?: ""
                            // A missing logo yields Uri.parse("") rather than Uri.EMPTY.
                            val head = result.optString("logo", "") ?: ""

                            listener?.onSuccess(
                                product,
                                ThirdPartyUserInfo(
                                    accessToken, uid, nickname,
                                    -1, Uri.parse(head), ""
                                )
                            )
                        } catch (e: JSONException) {
                            // An unparseable profile body still counts as a successful login,
                            // using the same fallback as an empty response.
                            KLog.info(TAG, "parse json fail in result: $e")
                            listener?.onSuccess(
                                product,
                                ThirdPartyUserInfo(
                                    accessToken,
                                    accessToken,
                                    "",
                                    -1,
                                    Uri.EMPTY,
                                    ""
                                )
                            )
                        }

                    }

                    // A transport failure is logged as an error, but the login is still reported
                    // as a success with the fallback user info.
                    override fun onFail(description: String, e: Throwable?) {
                        KLog.error(TAG, "fetch user detail fail", e)
                        listener?.onSuccess(
                            product,
                            ThirdPartyUserInfo(accessToken, accessToken, "", -1, Uri.EMPTY, "")
                        )
                    }
                }
            )
        }
    }

    /**
     * Results come back through tokenCallback, not through activity results, so no result is
     * consumed here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    /**
     * Only logs; no token or auth state is cleared.
     */
    override fun logout() {
        KLog.info(TAG, "logout")
    }

    /**
     * Dropping both references makes any late HTTP callback a no-op; the next login sets both
     * fields again.
     */
    override fun release() {
        authConfig = null
        listener = null
    }
}
