/*
 * Runs the verification-code step of phone login: the user types the code sent to the saved phone
 * number, and four characters trigger a login through LoginViewModel. A RepeatingTask countdown,
 * with this fragment as its callback, locks the resend button until the countdown finishes.
 * Resending goes through a popup that asks for SMS or voice delivery. The view model's LiveData
 * outcomes are observed, and login and network-error values are set back to null after handling so
 * they are not handled twice. Back or close asks for confirmation while the countdown runs, then
 * returns to the screen named by the "from" argument.
 */
package com.lanrotec.mobile.login.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.IdGenerator
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.utils.RepeatingTask
import com.lanrotec.mobile.login.viewmodel.LoginViewModel
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.widget.snackbar.TSnackbar


import tv.athena.auth.api.AuthStore
import tv.athena.util.RuntimeInfo

/**
 * Implements RepeatingTask.Callback so the countdown's start, tick and finish events can drive the
 * resend button.
 */
class VerCodeFragment : BaseFragment(), RepeatingTask.Callback {
    /**
     * Becomes true after the first afterTextChanged, so the "109" analytics event is reported only
     * for the first edit of the code field.
     */
    private var textChangeHandled = false
    /**
     * Taken from the "from" argument; "lastLoginPage" leads back to LastLoginFragment, and any
     * other value, including null, leads to PhoneFragment.
     */
    private var fromPage: String? = null

    /**
     * Each lookup runs once on first use and is cached after that; the first access must happen
     * while view is non-null or view!! throws.
     */
    private val resendBtn by lazy { view!!.findViewById<TextView>(R.id.btn_resend) }
    private val smsEt by lazy { view!!.findViewById<EditText>(R.id.et_sms) }
    private val closeIv by lazy { view!!.findViewById<View>(R.id.iv_close) }
    /**
     * Aliases that return the same cached views as resendBtn and smsEt.
     */
    private val btn_resend get() = resendBtn
    private val et_sms get() = smsEt

    /**
     * Needs both the context and the cl_container view, so its first use must come after the view
     * exists.
     */
    private val snackBarManager by lazy {
        SnackbarTipPresenter(
            contextInstance!!,
            view!!.findViewById(R.id.cl_container)
        )
    }

    private lateinit var viewModel: LoginViewModel

    /**
     * Created on first use with this fragment as its callback; reset() is called before every
     * start().
     */
    private val countDownTask: RepeatingTask by lazy {
        RepeatingTask(60, 1000).setCallback(this)
    }

    /**
     * Despite its name, this gates auto-submit: submitCode sets it to false, so the text change
     * that follows does not submit, and that same change sets it back to true. Example: the fourth
     * character submits and sets false; deleting one leaves length 3 and restores true; typing a
     * new fourth character submits again.
     */
    private var canResend = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments come from newInstance; without arguments fromPage stays null.
        arguments?.let {
            fromPage = it.getString("from")
        }

        // Reports a creation event with key1 "108" and a fresh unique id in key6.
        val property = Property()
        property.putString("key1", "108")
        property.putString("key6", IdGenerator.getUniqueId())
        HiidoUtils.reportEventWithProperty(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode,
            property
        )
    }

    override fun onCountDownStart() {
        // Countdown callbacks can arrive while the fragment is hidden or its view is gone, so view
        // updates are skipped unless the fragment is visible.
        if (!isVisible) return
        updateResendButton(false)
    }

    override fun onFinish() {
        if (!isVisible) return
        updateResendButton(true)
    }

    override fun onTick(tick: Int) {
        if (!isVisible) return
        // countdownFormat receives the current tick as its single argument.
        resendBtn.text = String.format(countdownFormat, tick)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_vercode, container, false)
    }

    /**
     * Setup runs here because the lazy lookups use getView(), which is only set after onCreateView
     * returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViews()

        observeViewModel()
    }

    private fun setupViews() {
        replaceFont(et_sms)

        // Must be assigned before observeViewModel runs and before the tip below reads savedPhone,
        // which is force-unwrapped.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        // tip that the SMS code was sent to the phone number
        snackBarManager.showTip(
            1,
            TSnackbar.FROM_TOP_TO_BOTTOM,
            "+" + viewModel.savedLoginType,
            viewModel.savedPhone!!
        )

        // The countdown starts as soon as the screen opens, so resend is locked from the start.
        countDownTask.reset().start()

        smsEt.addTextChangedListener(smsWatcher)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The popup opens only when the button is enabled and no countdown is running.
        resendBtn.setOnClickListener {
            if (btn_resend.isEnabled && !countDownTask.isRunning) {
                showMethodPopup()
            }
        }

        closeIv.setOnClickListener {
            handleBack()
        }
    }

    /**
     * A single Property instance that the watcher overwrites and reuses on each report.
     */
    private val eventProperty = Property()

    private val smsWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (!textChangeHandled) {
                eventProperty.putString("key1", "109")
                eventProperty.putString("key6", IdGenerator.getUniqueId())
                HiidoUtils.reportEventWithProperty(
                    DefaultVersionCodes.primaryCode,
                    DefaultVersionCodes.secondaryCode,
                    eventProperty
                )
            }
            // Submits at exactly four characters; a null Editable never matches.
            if (s?.length == 4 && canResend) {
                submitCode()
            }
            if (!canResend) canResend = true
            textChangeHandled = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun submitCode() {
        listener?.onHomeRequested()

        hideKeyboard(et_sms)

        // Calling toString() on the nullable phone gives the text "null" instead of throwing when
        // the phone is null.
        viewModel.loginWithSms(viewModel.savedLoginType, viewModel.savedPhone.toString(), et_sms.text.toString())

        HiidoUtils.reportEvent(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode, "113"
        )
        // Blocks the next text change from submitting the same code again.
        canResend = false
    }

    private fun requestCode(isVoice: Boolean) {
        // Stores the voice choice; the smsResult observer reads it back as isPolicyAccepted to
        // choose tip 7 for voice or tip 1 for SMS.
        viewModel.setPolicyAccepted(isVoice)
        // Voice requests report "111" and SMS requests report "110".
        if (isVoice)
            HiidoUtils.reportEvent(
                DefaultVersionCodes.primaryCode,
                DefaultVersionCodes.secondaryCode, "111"
            )
        else
            HiidoUtils.reportEvent(
                DefaultVersionCodes.primaryCode,
                DefaultVersionCodes.secondaryCode, "110"
            )
        viewModel.sendSmsCode(viewModel.savedLoginType, viewModel.savedPhone.toString(), isVoice)
        countDownTask.reset().start()
    }

    /**
     * Enables the button only when the caller is ready and the countdown is not running. Otherwise
     * it disables the button and greys it without changing its text, so the countdown text from
     * onTick stays visible.
     */
    private fun updateResendButton(ready: Boolean) {
        if (!countDownTask.isRunning && ready) {
            btn_resend.isEnabled = true
            resendBtn.text = getString(R.string.login_resend)
            resendBtn.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.login_resend_enabled,
                    null
                )
            )
        } else {
            btn_resend.isEnabled = false
            resendBtn.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.login_resend_unabled,
                    null
                )
            )
        }
    }

    /**
     * Removes the watcher and dismisses the tip along with the view; the countdown itself is only
     * stopped in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard(et_sms)
        snackBarManager.dismiss()
        smsEt.removeTextChangedListener(smsWatcher)
    }

    /**
     * The callback is cleared before stopping, so nothing the task does while it stops reaches
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTask.clearCallback()
        countDownTask.stop()
    }

    private fun observeViewModel() {
        // onLoginCancelled runs for every emission, including null, before the null check. A true
        // value shows tip -4 and is reset to null so it is not shown again.
        viewModel.networkError.observe(this, Observer<Boolean> {
            listener?.onLoginCancelled()

            it ?: return@Observer

            if (it) {
                // network error tip
                snackBarManager.showTip(-4, TSnackbar.FROM_TOP_TO_BOTTOM)
                viewModel.networkError.value = null
            }
        })

        // Null emissions, including the reset at the end of this observer, are ignored.
        viewModel.loginResult.observe(this, Observer<LoginViewModel.LoginResult> {
            it ?: return@Observer

            listener?.onLoginCancelled()

            if (it.isSuccess()) {
                hideKeyboard(et_sms)
                // Accounts flagged newUser finish the login activity and go to the info
                // confirmation screen. All others go home, but only when hosted by LoginActivity.
                if (AuthStore.getAccount().newUser) {
                    // This branch casts the host to LoginActivity without a check, so it requires
                    // that host.
                    ARouter.getInstance()
                        .build("/setting/confirmInfo")
                        .withString("avatarUrl", AuthStore.getAccount().headUrl.toString())
                        .withString("name", "")
                        .withString("inviteLink", (activity as LoginActivity).resolveInviteLink())
                        .navigation()
                    activity?.finish()
                } else {
                    (activity as? LoginActivity)?.let { loginActivity ->
                        jumpToHome(
                            loginActivity.resolveInviteLink(),
                            loginActivity.schemeAction,
                            loginActivity.channelId,
                            loginActivity.roomId,
                            loginActivity.roomType,
                            loginActivity.uri,
                            loginActivity.flutterModuleName,
                            loginActivity.pluginParam
                        )
                    }
                }
            } else {
                // The login error code is passed straight through as the tip id.
                snackBarManager.showTip(it.getErrorCode(), TSnackbar.FROM_TOP_TO_BOTTOM)
            }

            // Clearing the value stops a re-subscribed observer from handling the same result
            // again.
            viewModel.loginResult.value = null
        })

        viewModel.smsResult.observe(this, Observer<LoginViewModel.SmsResult> {
            it ?: return@Observer
            if (it.isSuccess()) {
                // isPolicyAccepted holds the isVoice value from the last requestCode.
                if (!viewModel.isPolicyAccepted) {
                    // SMS code sent tip
                    snackBarManager.showTip(
                        1,
                        TSnackbar.FROM_TOP_TO_BOTTOM,
                        "+" + viewModel.savedLoginType,
                        viewModel.savedPhone!!
                    )
                } else {
                    // voice code requested tip
                    snackBarManager.showTip(
                        7,
                        TSnackbar.FROM_TOP_TO_BOTTOM,
                        "+" + viewModel.savedLoginType,
                        viewModel.savedPhone!!
                    )
                }
            } else {
                // code request failed tip
                snackBarManager.showTip(
                    -8,
                    TSnackbar.FROM_TOP_TO_BOTTOM
                )
            }
        })
    }

    /**
     * Called from the close icon.
     */
    fun handleBack() {
        // Confirmation is asked only while the countdown runs; otherwise the screen switches at
        // once.
        if (countDownTask.isRunning) {
            val content = getString(R.string.login_content_confirm_exit_vercode)
            val confirmText = getString(R.string.login_btn_confirm_exit)
            val retainText = getString(R.string.login_btn_stay)
            DialogHelper.showConfirmWithButtons(this,
                title = "",
                content = content,
                canceledOnTouchOutside = false,
                confirmText = confirmText,
                cancelText = retainText,
                confirmListener = object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                        // Confirming exit reports events "112" and "120" through
                        // reportResendClick.
                        reportResendClick()
                        if (fromPage == "lastLoginPage") {
                            router?.switchFragment(LastLoginFragment.newInstance(null))
                            (activity as LoginActivity).loadingShown = true
                        } else {
                            router?.switchFragment(PhoneFragment.newInstance(null))
                            HiidoUtils.reportEvent(
                                DefaultVersionCodes.primaryCode,
                                DefaultVersionCodes.secondaryCode, "123"
                            )
                        }
                    }
                },
                cancelListener = ExitCancelListener()
            )
        } else {
            if (fromPage == "lastLoginPage") {
                router?.switchFragment(LastLoginFragment.newInstance(null))
            } else {
                router?.switchFragment(PhoneFragment.newInstance(null))
            }
        }
    }

    private fun reportResendClick() {
        HiidoUtils.reportEvent(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode, "112"
        )

        val property = Property()
        property.putString("key1", "120")
        property.putString("key6", IdGenerator.getUniqueId())
        HiidoUtils.reportEventWithProperty(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode,
            property
        )
    }

    private fun showMethodPopup() {
        hideKeyboard(et_sms)
        val popUpView: View = LayoutInflater.from(
            contextInstance
        ).inflate(R.layout.window_choose_vercode_method, null)
        // A focusable popup that is dismissed by touches outside it.
        val window = PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(
            BitmapDrawable(
                resources,
                BitmapFactory.decodeResource(resources,
                    R.drawable.bg_voicetip_dialog
                )
            ))
        // Anchored at the bottom of the fragment's view.
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        val smsTv: TextView = popUpView.findViewById<TextView>(R.id.tv_sms_code)
        smsTv.setOnClickListener {
            requestCode(false) //发送短信验证码
            window.dismiss()
            smsEt.requestFocus()
            showKeyboard(smsEt)
            // requestCode has already restarted the countdown, so this makes a second reset and
            // start.
            countDownTask.reset().start()
            // Only the SMS choice reports "124"; the voice choice reports only "111", from
            // requestCode.
            HiidoUtils.reportEvent(
                DefaultVersionCodes.primaryCode,
                DefaultVersionCodes.secondaryCode, "124"
            )
        }
        val voiceTv: TextView = popUpView.findViewById<TextView>(R.id.tv_voice_code)
        voiceTv.setOnClickListener {
            requestCode(true) //发送语音验证码
            window.dismiss()
            smsEt.requestFocus()
            showKeyboard(smsEt)
            countDownTask.reset().start()
        }
        // Any dismissal, whether from an option click or an outside touch, restores the window
        // alpha that is dimmed to 0.4 below.
        window.setOnDismissListener {
            val lp = activity?.window?.attributes
            lp?.alpha = 1.0f
            activity?.window?.attributes = lp
        }

        val lp = activity?.window?.attributes
        lp?.alpha = 0.4f
        activity?.window?.attributes = lp
    }

    companion object {
        /**
         * Resolved once when the companion is first loaded, using the application context;
         * RuntimeInfo.sAppContext must already be set or !! throws.
         */
        private val countdownFormat = RuntimeInfo.sAppContext!!.resources.getString(R.string.login_countdown)

        /**
         * The value is stored under "from" and read back in onCreate; null is allowed and leads
         * back to PhoneFragment.
         */
        fun newInstance(from: String?): VerCodeFragment {
            val fragment =
                VerCodeFragment()
            val args = Bundle()
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }
}
