/*
 * A re-login screen for an account that is stored on the device but not logged in. It shows that
 * account's avatar and name, repeats login through the account's third-party provider or asks for
 * an SMS code for a phone account, and reports analytics events. initViews assigns mViewModel in
 * onActivityCreated, so observeViewModels and onResume must run after it. Results come back from
 * LoginViewModel through LiveData observers, which set the value back to null once handled, so a
 * later observer does not receive a stale result. An invite link resolved by the host activity
 * becomes an invite banner through linkResult and updateInviteInfo.
 */
package com.lanrotec.mobile.login.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.activity.LoginActivity
import com.lanrotec.mobile.login.viewmodel.LoginViewModel
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.thirdparty.api.ThirdPartyProduct

class LastLoginFragment : BaseFragment() {

    private lateinit var mViewModel: LoginViewModel
    /**
     * Each view is looked up on first access and the result is reused after that; the first access
     * must happen while the fragment has a view, or view!! throws.
     */
    private val tvInviteInfo by lazy {
        view!!.findViewById<TextView>(R.id.tv_invite_info)
    }
    private val tvInviteInfoChannelName by lazy {
        view!!.findViewById<TextView>(R.id.tv_invite_info_channel_name)
    }

    private val ivAvatar by lazy {
        view!!.findViewById<ImageView>(R.id.iv_avatar)
    }
    private val tvName by lazy {
        view!!.findViewById<TextView>(R.id.tv_name)
    }
    private val tvAvatar by lazy {
        view!!.findViewById<TextView>(R.id.tv_avatar)
    }

    private val btnJoin by lazy {
        view!!.findViewById<TextView>(R.id.btn_join)
    }

    private val containerCl by lazy {
        view!!.findViewById<CoordinatorLayout>(R.id.cl_snackbar_container)
    }

    private val tvSwitchAccount by lazy {
        view!!.findViewById<TextView>(R.id.btn_switch_account)
    }


    /**
     * Built on first use from contextInstance and the coordinator container, so both must already
     * be available when the first tip is shown.
     */
    private val snackBarManager by lazy {
        SnackbarTipPresenter(contextInstance!!, containerCl)
    }

    companion object Factory {
        /**
         * The bundle is stored as the fragment arguments; null is accepted, as the switch-account
         * path shows.
         */
        fun newInstance(bundle: Bundle?): LastLoginFragment {
            return LastLoginFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_last_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        observeViewModels()
        HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "125")
    }

    override fun onResume() {
        super.onResume()

        (activity as? LoginActivity)?.apply {
            // The activity flag is cleared before the tip is shown, so one setting of loadingShown
            // produces at most one tip, even across several resumes.
            loadingShown.let {
                if (it) {
                    loadingShown = false
                    snackBarManager.showTip(-12, TSnackbar.FROM_TOP_TO_BOTTOM)
                }
            }
        }

        // This runs on every resume, so the link is resolved again each time; the result reaches
        // updateInviteInfo through the linkResult observer.
        val inviteLink = (activity as LoginActivity).resolveInviteLink()
        inviteLink?.let {
            mViewModel.resolveLink(inviteLink)
        }
    }

    private fun initViews() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // The buttons get listeners and the account is shown only when a local account exists and
        // is not logged in; otherwise the views stay as the layout leaves them.
        if (AuthStore.getLocalAccount() != null && !AuthStore.isLoggedIn()) {

            AvatarLoader.loadAccountAvatar(AuthStore.getLocalAccount(), ivAvatar, tvAvatar)
            tvName.text = AuthStore.getLocalAccount().name

            btnJoin.setOnClickListener {
                    // For a third-party account, login goes through the matching provider and
                    // onHomeRequested is then called; a product outside the four cases starts no
                    // login but still calls onHomeRequested. A phone account instead requests an
                    // SMS code, and the answer arrives in the smsResult observer.
                    if (AuthStore.getLocalAccount().hasThirdPartyProduct()) {
                        when (AuthStore.getLocalAccount().thirdPartyProduct) {
                            ThirdPartyProduct.FACEBOOK -> mViewModel.loginWithFacebook(activity as LoginActivity)
                            ThirdPartyProduct.GOOGLE -> mViewModel.loginWithGoogle(activity as LoginActivity)
                            ThirdPartyProduct.VK -> mViewModel.loginWithVk(activity as LoginActivity)
                            ThirdPartyProduct.TWITCH -> mViewModel.loginWithTwitch(activity as LoginActivity)
                            else -> {
                            }
                        }
                        listener?.onHomeRequested()
                    } else {
                        mViewModel.sendSmsCode(mViewModel.savedLoginType, mViewModel.savedPhone.toString(), false)
                    }

                    // Analytics are sent after the login step. jsEvent (key1 126) is always
                    // reported, with key9=1 added for phone accounts. thirdEvent (key1 102) is
                    // reported only for third-party accounts, with key7 set to 1 to 4 by provider.
                    // A Google account, for example, sends {key1:102, key7:2} first and then
                    // {key1:126}.
                    var jsEvent = Property()
                var thirdEvent = Property()
                jsEvent.putString("key1", "126")
                thirdEvent.putString("key1", "102")
                if (!AuthStore.getLocalAccount().hasThirdPartyProduct()) {
                    jsEvent.putString("key9","1")
                } else {
                    when (AuthStore.getLocalAccount().thirdPartyProduct) {
                        ThirdPartyProduct.FACEBOOK -> thirdEvent.putString("key7","1")
                        ThirdPartyProduct.GOOGLE -> thirdEvent.putString("key7","2")
                        ThirdPartyProduct.VK -> thirdEvent.putString("key7","3")
                        ThirdPartyProduct.TWITCH -> thirdEvent.putString("key7","4")
                        else -> {
                        }
                    }
                    HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, thirdEvent)
                }
                HiidoUtils.reportEventWithProperty(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, jsEvent)
            }

            // Replaces this screen with a fresh LoginFragment that has no arguments, then reports
            // event 127.
            tvSwitchAccount.setOnClickListener {
                router?.switchFragment(LoginFragment.newInstance(null))
                HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode, DefaultVersionCodes.secondaryCode, "127")
            }
        }
    }

    private fun observeViewModels() {
        mViewModel.linkResult.observe(this, android.arch.lifecycle.Observer { result ->
            result?.let {
                updateInviteInfo(it)
            }
        })
        mViewModel.getSmsResultData().observe(this, android.arch.lifecycle.Observer { result ->
            result?.let {
                // onLoginCancelled is called for both success and failure; only success moves on
                // to code entry, tagged with the "lastLoginPage" source.
                listener?.onLoginCancelled()
                if (it.isSuccess()) {

                    KLog.info("LastLoginFragment", "request smscode success")
                    router?.switchFragment(VerCodeFragment.newInstance("lastLoginPage"))
                } else {
                    KLog.info("LastLoginFragment", "request smscode fail")

                }
                mViewModel.smsResult.value = null
            }
        })

        mViewModel.getLoginResultData().observe(this, android.arch.lifecycle.Observer { result ->
            result?.let {
                // A login result that arrives while the fragment is not visible is ignored and not
                // reset, so it remains in loginResult.
                if (isVisible) {
                    // onLoginCancelled is posted through btnJoin's handler and runs 200 ms later,
                    // after the branch below has started navigation.
                    btnJoin.postDelayed({
                        listener?.onLoginCancelled()
                    }, 200)
                    if (it.isSuccess()) {
                        KLog.info("LoginFragment", "login success")
                        // New users go to the confirm-info route with the invite link, avatar URL
                        // and name; existing users go home with the launch parameters kept by
                        // LoginActivity.
                        if (AuthStore.getAccount().newUser) {
                            ARouter.getInstance().build("/setting/confirmInfo")
                                    .withString("inviteLink", (activity as LoginActivity).resolveInviteLink())
                                    .withString("avatarUrl", AuthStore.getAccount().headUrl.toString())
                                    .withString("name", AuthStore.getAccount().name)
                                    .navigation()
                        } else {
                            (activity as? LoginActivity)?.let {
                                jumpToHome(it.resolveInviteLink(), it.schemeAction, it.channelId, it.roomId, it.roomType, it.uri, it.flutterModuleName, it.pluginParam)
                            }
                        }
                    } else {
                        KLog.info("LoginFragment", "login fail,result code:${it.getErrorCode()}")
                        // The error code from the failed result is passed straight to the snackbar
                        // presenter, which chooses the tip.
                        snackBarManager.showTip(it.getErrorCode(), TSnackbar.FROM_TOP_TO_BOTTOM)
                    }
                    mViewModel.loginResult.value = null
                }
            }
        })
    }

    private fun updateInviteInfo(item: MSLinkB4Room?) {
        // If either name is empty, or the item is null, the banner views are left as they are.
        if (item == null || TextUtils.isEmpty(item.creatorName) || TextUtils.isEmpty(item.channelName)) {
            return
        } else {
            var userName = item.creatorName
            // Names longer than six characters are cut to six and "..." is appended: "Alexandra"
            // (9) becomes "Alexan...", and "Sam" is unchanged.
            if (userName.length > 6) {
                userName = userName.substring(0, 6) + "..."
            }
            tvInviteInfo.apply {
                visibility = View.VISIBLE
            }
            tvInviteInfoChannelName.apply {
                visibility = View.VISIBLE
            }
            // The invite text is the shortened name, two spaces, and the localized invite string;
            // the channel name goes in its own view.
            tvInviteInfo.text = (userName + "  " + resources.getString(R.string.login_invite_to_join_channel))
            tvInviteInfoChannelName.text = item.channelName

        }
    }

    /**
     * Only defers to the superclass; the lazy view references are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
