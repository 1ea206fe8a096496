/*
 * Drives the login screen: the device language decides which third-party providers get the large
 * buttons, and the screen requires agreement to the user agreement through a checkbox and a loop
 * of dialogs. Clicks on the provider buttons report an analytics event and hand off to a
 * LoginViewModel. Its loginResult, networkError and linkResult LiveData feed back into navigation
 * to home, snackbar tips or an invite banner. The "more" button toggles between two button layouts
 * with width and alpha animations, and mIsShortShow tracks which one is shown. initView runs from
 * onActivityCreated, before onResume, which relies on the view model it creates.
 */
package com.lanrotec.mobile.login.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.view.ViewWrapper
import com.lanrotec.mobile.login.viewmodel.LoginViewModel
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.platform.dialog.NoticeDialog
import com.yy.mobile.framework.util.SpannableUtil
import com.yy.mobile.framework.utils.DontProguardClass
import com.yy.mobile.framework.webview.WebNavigationUtils
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import java.util.Locale
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.widget.DrawableCenterTextView

/**
 * Must be hosted by a LoginActivity, because onResume and initView cast activity to it directly.
 */
@DontProguardClass
class LoginFragment : BaseFragment() {

    companion object {
        /**
         * Log tag shared by every KLog call in this class.
         */
        const val TAG = "LoginFragment"
        const val KEY_NAME = "name"
        const val KEY_AVATAR_URL = "avatarUrl"

        /**
         * The bundle is passed through unchanged as the fragment arguments and may be null.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily, so the presenter is created at the first tip, after the view exists. It
     * anchors snackbars in the CoordinatorLayout found by containerCl, and contextInstance must be
     * non-null at that moment.
     */
    private val snackBarManager: SnackbarTipPresenter by lazy {
        SnackbarTipPresenter(contextInstance!!, containerCl)
    }
    /**
     * True while the compact layout (small icon buttons shown, large buttons animated out) is
     * active; the more button flips it after starting each animation.
     */
    private var mIsShortShow = false
    /**
     * Mirrors the persisted "eulaAgree" preference; it is loaded in initView and updated only
     * through setEulaState.
     */
    private var agreeEula = false

    /**
     * Assigned in initView; onResume, the observers and every login click rely on it being set
     * before they run.
     */
    private lateinit var mViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    /**
     * initView runs here rather than in onCreateView because the lazy view fields call view!!,
     * which is non-null only after onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // loadingShown is a one-shot flag on the activity: it is cleared before the tip is shown,
        // so the tip appears once even if the fragment resumes again.
        if (activity != null) {
            if ((activity as LoginActivity).loadingShown) {
                (activity as LoginActivity).loadingShown = false
                snackBarManager.showTip(-12, TSnackbar.FROM_TOP_TO_BOTTOM)
            }
        }
        // Read on every resume, so a link that arrives while the screen is paused is still
        // resolved; the answer returns through linkResult to showInviteInfo.
        val inviteInfo = (activity as LoginActivity).resolveInviteLink()
        if (null != inviteInfo) {
            mViewModel.resolveLink(inviteInfo)
        }
        // The back arrow shows only when no session is active but a local account with a non-zero
        // userId is stored; with userId 0 or a live session it is hidden.
        if (!AuthStore.isLoggedIn() && AuthStore.getLocalAccount().userId != 0L) {
            ivBack.visibility = View.VISIBLE
        } else {
            ivBack.visibility = View.GONE
        }
    }

    /**
     * Order matters: initLayout binds the provider click listeners, and the view model must exist
     * before registerObserver. The agreement check comes last, so its dialog opens over a finished
     * layout.
     */
    private fun initView() {
        initLayout()

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        registerObserver()
        initPrivacyText()
        phoneBtn.setOnClickListener {
            KLog.log(TAG, "phone button click")
            HiidoUtils.reportEvent(
                DefaultVersionCodes.primaryCode,
                DefaultVersionCodes.secondaryCode, "103"
            )
            router?.switchFragment(PhoneFragment.newInstance(null))
        }
        // Each tap alternates between the compact and normal layouts. Both animations make moreBtn
        // unclickable at start and re-enable it on end or cancel, so a second tap cannot land
        // mid-animation.
        moreBtn.setOnClickListener {
            if (!mIsShortShow) {
                showShortMore()
                mIsShortShow = true
            } else {
                showNormalMore()
                mIsShortShow = false
            }
        }

        // A non-empty invite link switches the view model to auto login; onResume later passes the
        // same link to resolveLink.
        if (!TextUtils.isEmpty((activity as LoginActivity).resolveInviteLink())) {
            mViewModel.setAutoLogin(true)
        }

        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }

        // Agreement is stored under "eulaAgree" in the "SharedPrefer" preferences and defaults to
        // false, so when nothing is stored yet the agreement dialog opens on entry.
        agreeEula = SharedPrefsHelper.create(context).setPreferencesName("SharedPrefer")
            .getPreferences().getBoolean("eulaAgree", false)
        cbEula.isChecked = agreeEula
        if (!agreeEula) {
            popUpUserAgreementDialog()
        }

        // Unchecking is not accepted here: the box stays checked and the warning is shown instead.
        cbEula.setOnClickListener {
            // Checking the box persists agreement at once; every call to setEulaState in this
            // class passes true.
            if (cbEula.isChecked) {
                setEulaState(true)
            } else {
                cbEula.isChecked = true
                popUpUserAgreementWarning()
            }
        }
    }


    /**
     * Builds the agreement and privacy-policy text from two clickable spans joined by " & ", each
     * opening its own web page.
     */
    private fun initPrivacyText() {
        // The transparent highlight keeps a pressed span from being painted with a background, and
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        privacyTv.highlightColor = Color.TRANSPARENT
        privacyTv.movementMethod = LinkMovementMethod.getInstance()
        val spannable = SpannableUtil.newInstance().apply {
            append(getString(R.string.login_eula), object : ClickableSpan() {
                // The link color is applied only while the fragment has a context; the underline
                // is set either way.
                override fun updateDrawState(ds: TextPaint?) {
                    ds?.apply {
                        context?.let {
                            color = ContextCompat.getColor(it, R.color.typography_2)
                        }
                        isUnderlineText = true
                    }
                }

                override fun onClick(widget: View) {
                    gotoUserAgreements()
                }
            })
            append(" & ")
            append(getString(R.string.login_privacy_policy), object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint?) {
                    ds?.apply {
                        context?.let {
                            color = ContextCompat.getColor(it, R.color.typography_2)
                        }
                        isUnderlineText = true
                    }
                }

                override fun onClick(widget: View) {
                    gotoPrivacyPage()
                }
            })
        }
        privacyTv.text = spannable.build()
    }

    /**
     * Opens the privacy policy in a JavaScript-enabled web view launched from the current
     * activity.
     */
    fun gotoPrivacyPage() {
        WebNavigationUtils.toJSSupportedWebView(activity, "https://m.app.example/privacy")
    }

    /**
     * Same as gotoPrivacyPage, but for the user agreement page.
     */
    fun gotoUserAgreements() {
        WebNavigationUtils.toJSSupportedWebView(activity, "https://m.app.example/agreement")
    }


    /**
     * Shrinks moreBtn to half the width the wrapper reports and brings in the two small icon
     * buttons. For example, a reported width of 400 animates to 200 over 500 ms, with an overshoot
     * of tension 0.8.
     */
    private fun showShortMore() {
        val wrapper = ViewWrapper(moreBtn)
        val animator = ObjectAnimator.ofInt(wrapper, "Width", wrapper.width / 2)
        animator.duration = 500
        animator.interpolator = OvershootInterpolator(0.8f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                moreBtn.isClickable = true
            }

            override fun onAnimationCancel(animation: Animator?) {
                moreBtn.isClickable = true
            }

            // The small buttons become clickable when the animation starts, not when it ends, so
            // they respond while still animating in.
            override fun onAnimationStart(animation: Animator?) {
                moreBtn.isClickable = false
                moreBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_btn_more_short, null)
                firstSmallBtn.isClickable = true
                secondSmallBtn.isClickable = true
            }

        })
        animator.start()
        // One Animation object drives both small buttons, and its startOffset becomes 100 between
        // the two startAnimation calls.
        val showAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_small_btn_show)
        secondSmallBtn.startAnimation(showAnimation)
        showAnimation.startOffset = 100
        firstSmallBtn.startAnimation(showAnimation)
        // The small buttons are made visible right after their animations start; only
        // showNormalMore's onAnimationEnd hides them again.
        secondSmallBtn.visibility = View.VISIBLE
        firstSmallBtn.visibility = View.VISIBLE
        val longBtnHideAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_long_btn_alpha_hide)
        tv_first_btn.startAnimation(longBtnHideAnimation)
        iv_first_btn.startAnimation(longBtnHideAnimation)
        tv_second_btn.startAnimation(longBtnHideAnimation)
        iv_second_btn.startAnimation(longBtnHideAnimation)
        tv_phone.startAnimation(longBtnHideAnimation)
        iv_phone.startAnimation(longBtnHideAnimation)
        // The large buttons are only animated, not hidden, so their clicks are switched off here;
        // showNormalMore restores them.
        tv_first_btn.isClickable = false
        tv_second_btn.isClickable = false
        tv_phone.isClickable = false
    }

    /**
     * Reverses showShortMore: it grows moreBtn to twice the width the wrapper reports, so 200
     * returns to 400, and animates the large buttons back in.
     */
    private fun showNormalMore() {
        val wrapper = ViewWrapper(moreBtn)
        val animator = ObjectAnimator.ofInt(wrapper, "Width", wrapper.width * 2)
        animator.duration = 500
        animator.interpolator = OvershootInterpolator(0.8f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The small buttons are removed and their animations cleared only once the width
            // animation finishes. On cancel they stay visible but unclickable.
            override fun onAnimationEnd(animation: Animator?) {
                firstSmallBtn.visibility = View.GONE
                secondSmallBtn.visibility = View.GONE
                firstSmallBtn.clearAnimation()
                secondSmallBtn.clearAnimation()
                moreBtn.isClickable = true
            }

            override fun onAnimationCancel(animation: Animator?) {
                moreBtn.isClickable = true
            }

            // The small buttons lose clickability as soon as the collapse starts, while they are
            // still visible.
            override fun onAnimationStart(animation: Animator?) {
                firstSmallBtn.isClickable = false
                secondSmallBtn.isClickable = false
                moreBtn.isClickable = false
                moreBtn.background = resources.getDrawable(R.drawable.bg_btn_more)
            }

        })
        animator.start()
        val vkHideAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_small_btn_hide)
        secondSmallBtn.startAnimation(vkHideAnimation)
        vkHideAnimation.startOffset = 100
        firstSmallBtn.startAnimation(vkHideAnimation)
        val longBtnShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_long_btn_alpha_show)
        tv_first_btn.startAnimation(longBtnShowAnimation)
        iv_first_btn.startAnimation(longBtnShowAnimation)
        tv_second_btn.startAnimation(longBtnShowAnimation)
        iv_second_btn.startAnimation(longBtnShowAnimation)
        tv_phone.startAnimation(longBtnShowAnimation)
        iv_phone.startAnimation(longBtnShowAnimation)
        tv_first_btn.isClickable = true
        tv_second_btn.isClickable = true
        tv_phone.isClickable = true
    }

    /**
     * Both result LiveData are reset to null after handling, because LiveData redelivers its last
     * value to an observer that becomes active again. The null that each reset delivers is skipped
     * by the guards.
     */
    private fun registerObserver() {
        mViewModel.loginResult.observe(this, Observer {
            it?.let { result ->
                firstBtn.postDelayed({ listener?.onLoginCancelled() }, 200)
                if (result.isSuccess()) {
                    KLog.log(TAG, "login success")
                    (activity as? LoginActivity)?.apply {
                        // Forwards the invite link and the activity's launch fields unchanged to
                        // jumpToHome.
                        jumpToHome(
                            resolveInviteLink(),
                            schemeAction,
                            channelId,
                            roomId,
                            roomType,
                            uri,
                            flutterModuleName,
                            pluginParam
                        )
                    }
                } else {
                    KLog.log(TAG, "login fail,result code:" + result.getErrorCode())
                    // The view model's error code is passed straight to the snackbar presenter as
                    // the tip to show.
                    snackBarManager.showTip(result.getErrorCode(), TSnackbar.FROM_TOP_TO_BOTTOM)
                }
                mViewModel.loginResult.setValue(null)
            }
        })
        // A network error calls onLoginCancelled at once, unlike loginResult, which delays it, and
        // shows the fixed tip -4.
        mViewModel.networkError.observe(this, Observer {
            if (it == null) return@Observer
            KLog.log(TAG, "network err")
            listener?.onLoginCancelled()
            snackBarManager.showTip(-4, TSnackbar.FROM_TOP_TO_BOTTOM)
            mViewModel.networkError.setValue(null)
        })
        // linkResult is never reset, so the banner is redrawn from its last value whenever the
        // observer becomes active again.
        mViewModel.linkResult.observe(this, Observer {
            it?.let { room ->
                showInviteInfo(room)
            }
        })
    }

    /**
     * Replaces the default tip with an invite banner. It returns with nothing changed if the room
     * is null or its creator name or channel name is null or empty.
     */
    private fun showInviteInfo(room: MSLinkB4Room?) {
        if (null == room || TextUtils.isEmpty(room.creatorName) || TextUtils.isEmpty(room.channelName)) return
        var creatorName = room.creatorName
        // Names longer than six characters are cut and marked with an ellipsis: "abcdefghi"
        // becomes "abcdef...", while "abcdef" stays as it is.
        if (creatorName.length > 6) {
            creatorName = creatorName.substring(0, 6) + "..."
        }
        tvLoginTip.visibility = View.GONE
        tvInviteInfo.visibility = View.VISIBLE
        tvInviteInfoChannelName.visibility = View.VISIBLE
        tvInviteInfo.text = creatorName + "  " + resources.getString(R.string.login_invite_to_join_channel)
        tvInviteInfoChannelName.text = room.channelName
    }

    /**
     * Updates the field first, then writes the preference with apply, which commits
     * asynchronously.
     */
    private fun setEulaState(agree: Boolean) {
        agreeEula = agree
        SharedPrefsHelper.create(context).setPreferencesName("SharedPrefer")
            .getEditor()
            .putBoolean("eulaAgree", agree).apply()
    }

    /**
     * Cancelling opens the warning, and the warning's confirm reopens this dialog, so the user
     * cycles between the two until agreeing.
     */
    private fun popUpUserAgreementDialog() {
        EULADialogFragment
            .newInstance(object : EULADialogFragment.EulaListener {
                override fun onAgree() {
                    cbEula.isChecked = true
                    setEulaState(true)
                }

                override fun onCancel() {
                    popUpUserAgreementWarning()
                }
            }).showDialog(this)
    }

    /**
     * The only action configured is confirm, and an outside tap does not dismiss the notice.
     */
    private fun popUpUserAgreementWarning() {
        NoticeDialog.Builder()
            .content(getString(R.string.login_eula_tips))
            .confirmText(getString(R.string.login_next))
            .confirmListener(object : NoticeDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    popUpUserAgreementDialog()
                }
            })
            .canceledOnTouchOutside(false)
            .build()
            .show(fragmentManager)
    }

    // Languages outside this list get VK and Twitch as the main login buttons.
    private fun initLayout() {
        // Building each entry through Locale normalizes codes the same way Locale.getDefault does;
        // on older Java, for example, "id" reads back as "in" from both. A default language such
        // as "fr" is not in the list and gives vkLayout = true, while "en" gives false.
        val vkLanguage = listOf(Locale("zh").language, Locale("id").language, Locale("my").language, Locale("en").language)
        val currentLanguage = Locale.getDefault()
        switchLayout(!vkLanguage.contains(currentLanguage.language))
    }

    /**
     * The two branches mirror each other: the providers on the large buttons in one branch sit on
     * the small buttons in the other, so all four providers are reachable in both layouts.
     */
    private fun switchLayout(vkLayout: Boolean) {
        if (vkLayout) {
            firstBtn.text = getString(R.string.login_vk)
            firstBtnIcon.setImageResource(R.drawable.ico_vk)
            secondBtn.text = getString(R.string.login_twitch)
            secondBtnIcon.setImageResource(R.drawable.ico_twitch)
            firstSmallBtn.setImageResource(R.drawable.ico_facebook)
            secondSmallBtn.setImageResource(R.drawable.ico_google)
            secondBtn.setTextColor(ResourcesCompat.getColor(resources, R.color.typography_6, null))
            firstBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_vk_small, null)
            secondBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_twitch_small, null)
            firstSmallBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_btn_facebook, null)
            secondSmallBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_btn_google, null)
            firstBtn.setOnClickListener { vkLogin() }
            secondBtn.setOnClickListener { twitchLogin() }
            firstSmallBtn.setOnClickListener { facebookLogin() }
            secondSmallBtn.setOnClickListener { googleLogin() }
        } else {
            firstBtn.text = getString(R.string.login_facebook)
            firstBtnIcon.setImageResource(R.drawable.ico_facebook)
            secondBtn.text = getString(R.string.login_google)
            secondBtnIcon.setImageResource(R.drawable.ico_google)
            firstSmallBtn.setImageResource(R.drawable.ico_twitch)
            secondSmallBtn.setImageResource(R.drawable.ico_vk)
            secondBtn.setTextColor(ResourcesCompat.getColor(resources, R.color.black_background, null))
            firstBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_btn_facebook, null)
            secondBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_btn_google, null)
            firstSmallBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_twitch_small, null)
            secondSmallBtn.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_vk_small, null)
            firstBtn.setOnClickListener { facebookLogin() }
            secondBtn.setOnClickListener { googleLogin() }
            firstSmallBtn.setOnClickListener { twitchLogin() }
            secondSmallBtn.setOnClickListener { vkLogin() }
        }
    }

    /**
     * Each login method does the same three steps in order: notify the listener, report the click
     * with the provider's code ("1" Facebook, "2" Google, "3" VK, "4" Twitch), then start the view
     * model's login with the host activity.
     */
    private fun facebookLogin() {
        listener?.onHomeRequested()
        reportThirdPartyClick("1")
        mViewModel.loginWithFacebook(activity as AeFragmentActivity?)
    }

    private fun googleLogin() {
        listener?.onHomeRequested()
        reportThirdPartyClick("2")
        mViewModel.loginWithGoogle(activity as AeFragmentActivity?)
    }

    private fun twitchLogin() {
        listener?.onHomeRequested()
        reportThirdPartyClick("4")
        mViewModel.loginWithTwitch(activity as AeFragmentActivity?)
    }

    private fun vkLogin() {
        listener?.onHomeRequested()
        reportThirdPartyClick("3")
        mViewModel.loginWithVk(activity as AeFragmentActivity?)
    }

    /**
     * Sends one analytics event whose "key1" is fixed at "102" and whose "key7" carries the
     * provider code.
     */
    private fun reportThirdPartyClick(type: String) {
        val property = Property()
        property.putString("key1", "102")
        property.putString("key7", type)
        HiidoUtils.reportEventWithProperty(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode, property
        )
    }

    /**
     * Each view field looks up its id on first access and then keeps that reference. The first
     * access must come after onCreateView, because view!! throws while the view is null.
     */
    private val rootView: ConstraintLayout by lazy { view!!.findViewById<ConstraintLayout>(R.id.root_view) }

    private val containerCl: CoordinatorLayout by lazy { view!!.findViewById<CoordinatorLayout>(R.id.cl_snackbar_container) }

    private val tvLoginTip: TextView by lazy { view!!.findViewById<TextView>(R.id.login_tip) }

    private val tvInviteInfo: TextView by lazy { view!!.findViewById<TextView>(R.id.tv_invite_info) }

    private val tvInviteInfoChannelName: TextView by lazy { view!!.findViewById<TextView>(R.id.tv_invite_info_channel_name) }

    private val phoneBtn: DrawableCenterTextView by lazy { view!!.findViewById<DrawableCenterTextView>(R.id.tv_phone) }

    private val moreBtn: DrawableCenterTextView by lazy { view!!.findViewById<DrawableCenterTextView>(R.id.tv_more) }

    private val firstBtn: DrawableCenterTextView by lazy { view!!.findViewById<DrawableCenterTextView>(R.id.tv_first_btn) }

    private val firstBtnIcon: ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_first_btn) }

    private val secondBtn: DrawableCenterTextView by lazy { view!!.findViewById<DrawableCenterTextView>(R.id.tv_second_btn) }

    private val secondBtnIcon: ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_second_btn) }

    private val firstSmallBtn: ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_fisrt_small_btn) }

    private val secondSmallBtn: ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_second_small_btn) }

    private val privacyTv: TextView by lazy { view!!.findViewById<TextView>(R.id.privacy_policy_tv) }

    /**
     * These aliases are named after the layout ids and used by the more-button animations. Each
     * getter forwards to the matching field above, so both names share one lookup.
     */
    private val tv_first_btn get() = firstBtn
    private val iv_first_btn get() = firstBtnIcon
    private val tv_second_btn get() = secondBtn
    private val iv_second_btn get() = secondBtnIcon
    private val tv_phone get() = phoneBtn
    /**
     * The only alias with its own lookup, since no other field holds the phone icon.
     */
    private val iv_phone by lazy { view!!.findViewById<ImageView>(R.id.iv_phone) }

    private val ivBack: ImageView by lazy { view!!.findViewById<ImageView>(R.id.iv_back) }

    private val cbEula: CheckBox by lazy { view!!.findViewById<CheckBox>(R.id.cb_agree_eula) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
