/*
 * Shows a login tip in a snackbar view inflated from login_snackbar_feedback, followed by a bold,
 * underlined link that opens the feedback screen. setType maps a negative type code to a tip
 * string resource, and setData takes the tip text directly. Both go through showTipWithLink, which
 * rebuilds the whole text of the tip view. update writes plain text instead, so it drops the link.
 * Every method that touches the tip view needs mRootView to be set by the base class first.
 */
package com.lanrotec.mobile.framework.widget.snackbar.login

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.fentezo.hagotv.framework.R
import com.fentezo.hagotv.settings.api.INavigateFeedbackService
import com.lanrotec.mobile.framework.util.DensityUtil
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.yy.mobile.framework.util.SpannableUtil
import com.yy.mobile.framework.widget.snackbar.SnackbarBaseViewHoler

import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class FeedbackSnackbarHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    /**
     * Each listed code from -12 to -1 (there is no -11) picks one string. Any other code, such as
     * 0 or -11, leaves the view as it was and still returns this.
     */
    override fun setType(type: Int): SnackbarBaseViewHoler<String> {

        when (type) {
            -12 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_has_problem))
            }
            -10 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_fail))
            }
            -9 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_server_error))
            }
            -8 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_send_sms_fail))
            }
            -7 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_user_frozen))
            }
            -6 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_not_support_google_play))
            }
            -5 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_app_uninstall))
            }
            -4 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_network_exception))
            }
            -3 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_invalid_phone))
            }
            -2 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_verifycode_error))
            }
            -1 -> {
                showTipWithLink(mContext!!.resources.getString(R.string.login_tip_verifycode_expired))
            }
        }
        return this
    }

    override fun setData(bean: String): SnackbarBaseViewHoler<String> {
        showTipWithLink(bean)
        return this
    }

    /**
     * Replaces the spannable with plain text, so after update the feedback link is gone until
     * showTipWithLink runs again.
     */
    override fun update(bean: String) {
        setTipText(bean)
    }

    override fun initView() {

    }

    override fun onCreateView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.login_snackbar_feedback, null)
    }

    protected fun setTipText(text: String) {
        val tip = mRootView!!.findViewById<View>(R.id.tv_tip) as TextView
        tip.text = text
    }

    /**
     * Needs both a registered INavigateFeedbackService and an Activity context. With a
     * non-Activity context, such as the application context, it only logs and nothing opens.
     */
    fun openFeedback() {
        val navigate = AxisCenter.getService(INavigateFeedbackService::class.java)
        if (null != navigate && mContext is Activity) {
            navigate.toStartFeedbackAct(mContext as Activity)
        } else {
            KLog.log("toFeedback", "null == toFeedback")
        }
    }

    fun showTipWithLink(tip: String): SnackbarBaseViewHoler<String> {
        val linkText = RuntimeInfo.applicationContext.getString(R.string.click_here_to_feedback)
        val tipView = mRootView!!.findViewById(R.id.tv_tip) as TextView
        // Without LinkMovementMethod the ClickableSpan below is drawn but never receives taps.
        tipView.movementMethod = LinkMovementMethod.getInstance()

        //创建可点击的lik文本格式
        val spannable: SpannableStringBuilder = SpannableUtil.newInstance()
                .append(tip)
                .append("  ")//把这两个相邻距离拉远
                .append(linkText, object : ClickableSpan() {
                    // Feedback opens on every tap; the event report below is extra and happens for
                    // only two of the tips.
                    override fun onClick(widget: View?) {
                        openFeedback()
                        // Matches by string content, so a tip passed through setData with the same
                        // text as either verify-code message also triggers the report.
                        if (tip == mContext!!.resources.getString(R.string.login_tip_verifycode_error)
                                || tip == mContext!!.resources.getString(R.string.login_tip_verifycode_expired)) {
                            HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "114")
                        }
                    }

                    override fun updateDrawState(ds: TextPaint?) {
                        // A null paint is skipped. Otherwise the link gets the typography_6 color,
                        // an underline, a bold face and a 13sp size converted to pixels, which
                        // replaces the default link style.
                        ds?.let {
                            ds.color = ResourcesCompat.getColor(RuntimeInfo.applicationContext.resources, R.color.typography_6, null)
                            ds.isUnderlineText = true
                            ds.typeface = Typeface.DEFAULT_BOLD
                            ds.textSize = DensityUtil.sp2px(13f)
                        }
                    }
                })
                .build()
        tipView.text = spannable
        return this
    }
}
