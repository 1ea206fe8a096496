/*
 * Runs the phone-number step of login. It shows a region code and a number field, checks the
 * input, asks LoginViewModel to send an SMS code, and also offers VK, Google and Facebook sign-in.
 * Views are looked up lazily from the inflated layout. observeViewModel must run before
 * setupViews, because observeViewModel is where loginViewModel gets assigned. Results come back
 * through three LiveData streams, and each handled value is reset to null; region picking goes
 * through CountrySelectActivity and returns in onActivityResult, while HiidoUtils receives
 * analytics events along the way.
 */
package com.lanrotec.mobile.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.IdGenerator
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.activity.CountrySelectActivity
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.utils.PhoneHelper
import com.lanrotec.mobile.login.view.LoginTipDialog
import com.lanrotec.mobile.login.viewmodel.LoginViewModel
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.NetworkUtils

class PhoneFragment : BaseFragment() {

    /**
     * Assigned only at the end of observeViewModel; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginViewModel : LoginViewModel
    // set once the first phone input has been reported
    private var phoneTextSent = false

    /**
     * Reports the screen-entry event once per fragment creation, tagged with a freshly generated
     * unique id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val property = Property()
        property.putString("key1", "104")
        property.putString("key6", IdGenerator.getUniqueId())
        HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, property)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_phone, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must come before setupViews, which reads loginViewModel.savedLoginType and would
        // otherwise hit the uninitialised lateinit.
        observeViewModel()

        replaceFont(numberEt)
        replaceFont(countryCodeTv)

        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the watcher so it cannot fire against a view that is being torn down.
        numberEt.removeTextChangedListener(phoneTextWatcher)
        snackBarManager.dismiss()

        hideKeyboard(numberEt)
    }

    /**
     * Closes the keyboard when another fragment is shown over this one, since the number field may
     * still hold focus.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideKeyboard(numberEt)
        }
    }

    /**
     * Each lookup runs on first access and uses view!!, so none of these may be touched before
     * onCreateView has returned a view.
     */
    private val containerCl : CoordinatorLayout by lazy { view!!.findViewById<CoordinatorLayout>(R.id.cl_container) }
    private val closeIv : ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_close) }
    private val countryCodeTv : TextView by lazy { view!!.findViewById<TextView>(R.id.tv_regionCode) }
    private val numberEt : EditText by lazy { view!!.findViewById<EditText>(R.id.et_phone) }

    private val nextBtn : TextView by lazy { view!!.findViewById<TextView>(R.id.btn_next) }

    private val vkBtn : RelativeLayout by lazy { view!!.findViewById<RelativeLayout>(R.id.rl_vk_bg) }
    private val googleBtn : RelativeLayout by lazy { view!!.findViewById<RelativeLayout>(R.id.rl_google_bg) }
    private val facebookBtn : RelativeLayout by lazy { view!!.findViewById<RelativeLayout>(R.id.rl_facebook_bg) }

    /**
     * Same view as nextBtn, reached under a second name.
     */
    private val btn_next get() = nextBtn
    private val phone_container by lazy { view!!.findViewById<View>(R.id.phone_container) }

    /**
     * Holds the number as it was when the SMS request went out, so the success observer saves that
     * value rather than later edits.
     */
    private var phoneNumber: String = ""

    /**
     * Created on first tip and needs contextInstance to be non-null at that moment.
     */
    private val snackBarManager: SnackbarTipPresenter by lazy { SnackbarTipPresenter(contextInstance!!, containerCl) }

    private fun setupViews() {

        val savedRegionCode = loginViewModel.savedLoginType
        val savedPhone = loginViewModel.savedPhone

        // -1 means no saved region, so the device's calling code is used. For example, 44 gives
        // "+44", and 0 falls back to "+7"; any saved value is shown with a "+" prefix.
        if (savedRegionCode == -1) {
            if (PhoneHelper.getRegionCallingCode(activity) != 0) {
                KLog.info("PhoneFragment", "regionCode:" + PhoneHelper.getRegionCallingCode(activity))
                countryCodeTv.text = "+" + PhoneHelper.getRegionCallingCode(activity)
            } else {
                KLog.info("PhoneFragment", "use default regionCode")
                countryCodeTv.text = "+7"
            }
        } else {
            countryCodeTv.text = "+" + savedRegionCode
        }

        // A saved number is restored only if it passes the digit check, so a stale or malformed
        // value leaves the field empty.
        if (savedPhone != null && PhoneHelper.isValidPhoneDigits(savedPhone)) {
            // The watcher is not attached yet, so this restore neither triggers the first-input
            // event nor refreshes the button; that is why updateNextButton is called explicitly
            // below.
            numberEt.setText(savedPhone)
        }

        updateNextButton()
        bindClickListeners()
    }

    /**
     * Sends event "107" with key8 set to "2" when the argument is true and "1" when it is false.
     */
    private fun reportLoginAttempt(isSuccess : Boolean) {
        val property = Property()
        property.putString("key1", "107")
        property.putString("key6", IdGenerator.getUniqueId())
        property.putString("key8", if (isSuccess) "2" else "1")
        HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, property)
    }

    @SuppressLint("MissingPermission")
    private fun bindClickListeners() {
        nextBtn.setOnClickListener {
            KLog.info("PhoneFragment", "next button click")
            // When offline, the number is not checked at all; only the network tip is shown.
            if (NetworkUtils.isNetworkAvailable(contextInstance)) {
                val regionCode = countryCodeTv.text.toString()
                val phone = numberEt.text.toString()
                // The field text already carries the "+", so "+7" and "9123456789" give
                // "+79123456789", which is then checked with "RU" as the region argument.
                val fullPhoneNumber = regionCode + phone
                if (PhoneHelper.isValidPhone(fullPhoneNumber, "RU")) {
                    requestSmsCode()
                    reportLoginAttempt(false)
                } else {
                    snackBarManager.showTip(-3, TSnackbar.FROM_TOP_TO_BOTTOM)
                    // Marks the input container with the focused drawable; the text watcher
                    // switches it back to the normal one once the digits become valid.
                    phone_container.background = ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.bg_edittext_focused,
                            null
                    )
                    reportLoginAttempt(true)
                }
            } else {
                snackBarManager.showTip(-4, TSnackbar.FROM_TOP_TO_BOTTOM)
            }
        }

        numberEt.addTextChangedListener(phoneTextWatcher)

        countryCodeTv.setOnClickListener {
            openCountrySelect()
        }

        closeIv.setOnClickListener {
            showLoginTipDialog()
        }

        // Each social button reports its type, tells the listener, then starts that provider's
        // login through the view model with the hosting activity.
        vkBtn.setOnClickListener {
            reportLoginTypeSelect("3")
            listener?.onHomeRequested()
            loginViewModel.loginWithVk(activity as AeFragmentActivity?)
        }

        googleBtn.setOnClickListener {
            reportLoginTypeSelect("2")
            listener?.onHomeRequested()
            loginViewModel.loginWithGoogle(activity as AeFragmentActivity?)
        }

        facebookBtn.setOnClickListener {
            reportLoginTypeSelect("1")
            listener?.onHomeRequested()
            loginViewModel.loginWithFacebook(activity as AeFragmentActivity?)
        }
    }

    /**
     * Differs from reportLoginTypeSelect only in event id: "129" is used for choices made in the
     * tip dialog, "128" for the on-screen buttons.
     */
    private fun reportLoginTypeTip(type : String) {
        HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "129")
        reportLoginType(type)
    }

    private fun reportLoginTypeSelect(type : String) {
        HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "128")
        reportLoginType(type)
    }

    private fun reportLoginType(type : String) {
        // 1：facebook 2：Google 3:VK
        val property = Property()
        property.putString("key1", "102")
        property.putString("key7", type)
        HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, property)
    }

    /**
     * Drops the leading "+" and parses the rest, so "+7" becomes 7; the text must be "+" followed
     * by digits, or toInt throws.
     */
    private fun countryCodeValue(): Int {
        val regionCode = countryCodeTv.text.toString()
        return regionCode.substring(1).toInt()
    }

    private val phoneTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Runs after every edit, so the button's enabled state and colour always track the
            // current text.
            updateNextButton()

            if (PhoneHelper.isValidPhoneDigits(editable?.toString())) {
                phone_container.background = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_edittext_normal,
                        null
                )
            }

            // Reports the first edit only once per fragment instance, because phoneTextSent is
            // never reset.
            if (!phoneTextSent) {
                HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "121")
                phoneTextSent = true
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, i1: Int, i2: Int, i3: Int) {

        }

        override fun onTextChanged(sequence: CharSequence?, i1: Int, i2: Int, i3: Int) {

        }
    }

    private fun updateNextButton() {
        // Enabled exactly when the digits alone pass validation; the text colour then follows that
        // state.
        btn_next.isEnabled = PhoneHelper.isValidPhoneDigits(numberEt.text.toString())
        btn_next.setTextColor(
                if (btn_next.isEnabled)
                    ResourcesCompat.getColor(resources, R.color.typography_6, null)
                else
                    ResourcesCompat.getColor(resources, R.color.typography, null)
        )
    }

    private lateinit var countryCode: String

    private fun requestSmsCode() {
        // Captures both values at send time; countryCodeValue re-reads the view, so region and
        // number match what was shown on tap.
        countryCode = countryCodeTv.text.toString()
        phoneNumber = numberEt.text.toString()
        loginViewModel.sendSmsCode(countryCodeValue(), phoneNumber, false)
    }

    private fun openCountrySelect() {
        HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "105")
        // 1001 is the request code that onActivityResult checks for.
        startActivityForResult(Intent(activity, CountrySelectActivity::class.java), 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // Requires the result to carry KEY_REGION_CODE; if extras or the key is missing, the
            // !! operators throw.
            val regionCode: String = data.extras!!.getString(CountrySelectActivity.KEY_REGION_CODE)!!
            countryCodeTv.text = "+$regionCode"
        }
    }

    /**
     * Observe the view model's sms, network error and login results.
     */
    private fun observeViewModel() {
        // Scoped to this fragment, so the instance lives as long as the fragment and survives
        // configuration changes.
        val vm = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        vm.getSmsResultData().observe(this, Observer<LoginViewModel.SmsResult> { smsResult ->
            smsResult?.let {
                if (it.isSuccess()) {
                    KLog.info("PhoneFragment", "request smscode success")
                    // Saves the region and the number captured in requestSmsCode before the
                    // code-entry fragment replaces this one.
                    loginViewModel.saveLoginInfo(countryCodeValue(), phoneNumber)
                    router?.switchFragment(VerCodeFragment.newInstance(null))
                    hideKeyboard(numberEt)
                } else {
                    KLog.info("PhoneFragment", "request smscode fail")
                    snackBarManager.showTip(-8, TSnackbar.FROM_TOP_TO_BOTTOM)
                    updateNextButton()
                }

                // Clearing the value stops LiveData from delivering the same result again when the
                // observer is re-attached.
                loginViewModel.smsResult.value = null
            }
        })

        vm.getNetworkErrorData().observe(this, Observer<Boolean> {
            it?.let {
                // The error is cleared only when it is handled while visible; otherwise it stays
                // set and will be delivered again later.
                if (isVisible) {
                    if (it) {
                        KLog.info("PhoneFragment", "network err")
                        snackBarManager.showTip(-4, TSnackbar.FROM_TOP_TO_BOTTOM)
                        loginViewModel.networkError.value = null
                    }
                }
            }
        })

        vm.getLoginResultData().observe(this, Observer<LoginViewModel.LoginResult> {
            it?.let {
                // Tells the listener 200 ms later, posted through a view's handler, whatever the
                // login outcome.
                facebookBtn.postDelayed({
                    listener?.onLoginCancelled()
                }, 200)
                if (it.isSuccess()) {
                    KLog.info("LoginFragment", "login success")
                    val activity = activity as? LoginActivity
                    activity?.run {
                        // Only runs when the host is a LoginActivity, passing along that
                        // activity's pending invite, scheme, channel, room and module data.
                        jumpToHome(activity.resolveInviteLink(), activity.schemeAction, activity.channelId, activity.roomId, activity.roomType, uri, flutterModuleName, pluginParam)
                    }
                } else {
                    KLog.info("LoginFragment", "login fail,result code:" + it.getErrorCode())
                    // The error code from the result is used directly as the tip code.
                    snackBarManager.showTip(it.getErrorCode(), TSnackbar.FROM_TOP_TO_BOTTOM)
                }
                loginViewModel.loginResult.value = null
            }
        })

        loginViewModel = vm
    }

    /**
     * Offers the same three providers as the buttons, but reports them through reportLoginTypeTip;
     * the return option swaps in a new LoginFragment.
     */
    fun showLoginTipDialog() {
        val dialog = LoginTipDialog.Builder()
                .vkListener {
                    reportLoginTypeTip("3")
                    listener?.onHomeRequested()
                    loginViewModel.loginWithVk(activity as AeFragmentActivity?)
                }
                .googleListener {
                    reportLoginTypeTip("2")
                    listener?.onHomeRequested()
                    loginViewModel.loginWithGoogle(activity as AeFragmentActivity?)
                }
                .fbListener {
                    reportLoginTypeTip("1")
                    listener?.onHomeRequested()
                    loginViewModel.loginWithFacebook(activity as AeFragmentActivity?)
                }
                .returnListener {
                    router?.switchFragment(LoginFragment())
                }.build()
        dialog.show(activity?.supportFragmentManager, "logintip")
    }

    /**
     * Back presses show the same dialog as the close icon instead of leaving straight away.
     */
    fun handleBack() {
        showLoginTipDialog()
    }

    companion object {

        /**
         * Attaches the given bundle, which may be null, as the fragment's arguments.
         */
        fun newInstance(args: Bundle?): PhoneFragment {
            return PhoneFragment().apply { this.arguments = args }
        }
    }
}
