/*
 * Hosts the login flow as a single activity whose fragments share one container, and keeps
 * deep-link and invite data for those fragments to read. onCreate and onNewIntent copy intent
 * extras into fields, build fragmentArgs from any invite link, then call showStartFragment, which
 * picks the start screen from AuthStore and hands it to switchFragment. switchFragment is the only
 * place that updates currentFragment, and onBackPressed branches on that field. resolveInviteLink
 * looks for an invite link in a fixed order: the cached result, then the intent extra, then the
 * clipboard, then an installed-package check.
 */
package com.lanrotec.mobile.login.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.view.Window
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.lanrotec.mobile.framework.util.ClipboardHelper
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.fragment.LastLoginFragment
import com.lanrotec.mobile.login.fragment.LoginFragment
import com.lanrotec.mobile.login.fragment.PhoneFragment
import com.lanrotec.mobile.login.fragment.VerCodeFragment
import com.lanrotec.mobile.login.listener.FragmentInteractionListener
import com.lanrotec.mobile.login.utils.CountryHelper
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import java.util.Locale
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.TaskBuilder

@Route(path = "/Login/Home")
class LoginActivity : AeFragmentActivity(), FragmentSwitcher, FragmentInteractionListener {

    private val rootView by lazy { findViewById<FrameLayout>(R.id.root_container) }
    private val loadingDialog by lazy { LoadingDialog.Builder().setCancelable(false).build() }
    /**
     * Filled by resolveInviteLink from the intent extra or the clipboard, so later calls skip
     * those lookups.
     */
    private var resolvedInviteLink: String? = null
    private var inviteLink: String? = null
    /**
     * The scheme extras below can be read from outside but are set only inside this class. They
     * are refreshed only when an intent carries "schemeAction"; otherwise they keep their earlier
     * values.
     */
    var schemeAction: String? = null
        private set
    var channelId: String? = null
        private set
    var roomId: String? = null
        private set
    var roomType: String? = null
        private set
    var uri: String? = null
        private set
    var flutterModuleName: String? = null
        private set
    var pluginParam: String? = null
        private set
    private var fragmentArgs: Bundle? = null
    private var fromSource: String? = null
    /**
     * Starts as a LoginFragment that is never added, so the first switchFragment call hides a
     * fragment that is not in the manager.
     */
    private var currentFragment: Fragment = LoginFragment()
    var loadingShown = false
    private val luluboxPackage = "com.lulu.lulubox"
    private var inviteUrlIndonesia = "https://www.chatapp.example/invite/BPGRtXE"
    private var inviteUrlDefault = "https://www.chatapp.example/invite/BT3cD03"

    private val fromExtraKey = "from"

    /**
     * Adds the fragment on top of the current one if it is not yet added, or shows it if it is
     * added but hidden. If it is already the visible fragment, no transaction runs. The status bar
     * colour is then set from the new fragment's type.
     */
    override fun switchFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .hide(currentFragment)
                .add(R.id.root_container, fragment)
                .commit()

        }

        // Uses the non-short-circuit `and`, so both flags are always read.
        if (fragment.isAdded and fragment.isHidden) {
            supportFragmentManager.beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commit()
        }

        currentFragment = fragment

        if (currentFragment is LoginFragment || currentFragment is LastLoginFragment) {
            StatusBarHelper.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.background, null))
        } else {
            StatusBarHelper.setStatusBarColor(
                this,
                ResourcesCompat.getColor(
                    resources,
                    R.color.login_bg_start,
                    null
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the setting equals 2, both fallback invite URLs are replaced before any lookup can
        // return them.
        if (EnvServiceSetting.envServiceSetting == 2) {
            // test environment
            inviteUrlIndonesia = "https://test.chatapp.example/invite/BaWaEjq"
            inviteUrlDefault = "https://test.chatapp.example/invite/BAimKvZ"
        }
        val intent = intent
        if (intent != null) {
            this.inviteLink = intent.getStringExtra("inviteLink")
            this.fromSource = intent.getStringExtra(fromExtraKey)
            KLog.info("LoginActivity", "invite link: $inviteLink ")

            //for flutter engine
            this.flutterModuleName = intent.getStringExtra("flutterModuleName")

            //if jump from scheme action
            this.schemeAction = intent.getStringExtra("schemeAction")
            KLog.info("LoginActivity", "onCreate action: $schemeAction")
            // Room, channel, URI and plugin extras are read only for scheme launches.
            if (schemeAction != null) {
                this.channelId = intent.getStringExtra("channelId")
                this.roomId = intent.getStringExtra("roomId")
                this.roomType = intent.getStringExtra("roomType")
                this.uri = intent.getStringExtra("uri")
                this.pluginParam = intent.getStringExtra("pluginParam")
            }
        }

        // initWindow must run before the container lookup below, because it calls setContentView
        // and requestWindowFeature.
        initWindow()

        // If root_container is missing, rootView is null and this block is skipped.
        rootView?.run {
            if (savedInstanceState != null) {
                supportFragmentManager.fragments
                    .lastOrNull { it != null && it.id == R.id.root_container && !it.isHidden }
                    ?.let { currentFragment = it }
                // This is a non-local return from onCreate. On a restore, the freeze notice, idle
                // handler, event report and showStartFragment are all skipped, and the last
                // visible fragment in the container becomes currentFragment again.
                return
            }

            inviteLink?.let {
                KLog.info("LoginFragment", "invite link: $inviteLink")
                Bundle().apply {
                    putString("inviteLink", it)
                    fragmentArgs = this
                }
            }
        }

        // The notice is shown whenever the "from" extra contains "freeze", for example
        // "freeze_kick". Its callback does nothing.
        if (!TextUtils.isEmpty(fromSource) && fromSource!!.contains("freeze")) {
            DialogHelper.showNotice(supportFragmentManager, RuntimeInfo.sAppContext.resources.getString(R.string.login_msg_freeze2)) {
            }
        }

        // Registers the handler on this thread's queue, so the country check runs once the main
        // thread goes idle after startup.
        Looper.myQueue().addIdleHandler(IdleCountryCheck)

        HiidoUtils.reportEvent(
            DefaultVersionCodes.primaryCode,
            DefaultVersionCodes.secondaryCode,
            "101"
        )

        showStartFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // An intent without "inviteLink" leaves the earlier fragmentArgs in place. Only new
            // args carry "fromLogin" = true.
            this.inviteLink = intent.getStringExtra("inviteLink")
            fromSource = intent.getStringExtra(fromExtraKey)
            KLog.info("LoginActivity", "onNewIntent invite link: $inviteLink ")

            inviteLink?.let {
                Bundle().apply {
                    putString("inviteLink", it)
                    putBoolean("fromLogin", true)
                    this@LoginActivity.fragmentArgs = this
                }
            }

            // This runs before the scheme fields below are updated, so the fragment it creates
            // sees the previous intent's scheme values.
            showStartFragment()

            //for flutter engine
            this.flutterModuleName = intent.getStringExtra("flutterModuleName")

            //if jump from scheme action
            this.schemeAction = intent.getStringExtra("schemeAction")
            KLog.info("LoginActivity", "onNewIntent action: $schemeAction")
            if (schemeAction != null) {
                this.channelId = intent.getStringExtra("channelId")
                this.roomId = intent.getStringExtra("roomId")
                this.roomType = intent.getStringExtra("roomType")
                this.uri = intent.getStringExtra("uri")
                this.pluginParam = intent.getStringExtra("pluginParam")
            }
        }
    }

    private fun initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_singleactivity)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.background))
    }

    override fun onBackPressed() {
        // Back either goes to the fragment's own handler, moves LoginFragment to LastLoginFragment
        // when a stored account exists and nobody is logged in, or finishes the activity.
        when (currentFragment) {
            is VerCodeFragment -> {
                (currentFragment as VerCodeFragment).handleBack()
            }
            is PhoneFragment -> {
                HiidoUtils.reportEvent(
                    DefaultVersionCodes.primaryCode,
                    DefaultVersionCodes.secondaryCode,
                    "106"
                )

                HiidoUtils.reportEvent(
                    DefaultVersionCodes.primaryCode,
                    DefaultVersionCodes.secondaryCode,
                    "122"
                )
                (currentFragment as PhoneFragment).handleBack()
            }
            is LoginFragment -> {
                //if not login and have old account
                if (!AuthStore.isLoggedIn() && AuthStore.getLocalAccount().userId != 0L) {
                    switchFragment(LastLoginFragment.newInstance(fragmentArgs))
                } else {
                    finish()
                }
            }
            else -> finish()
        }
    }

    override fun onHomeRequested() {
        loadingDialog.show(this)
    }

    override fun onLoginCancelled() {
        loadingDialog.hide()
    }

    /**
     * Example: with no stored link and no clipboard link, but the package in luluboxPackage
     * installed and language "in", this returns inviteUrlIndonesia. That URL is not stored in
     * resolvedInviteLink, so the package scan runs again on every call.
     */
    fun resolveInviteLink(): String? {
        if (null != resolvedInviteLink) {
            return resolvedInviteLink
        }
        if (null != inviteLink) {
            resolvedInviteLink = inviteLink
            return resolvedInviteLink
        }

        val link = ClipboardHelper.getClipboardInviteLink()
        if (null != link) {
            resolvedInviteLink = link
            return resolvedInviteLink
        }

        // Lulubox的逻辑
        if (isPackageInstalled(luluboxPackage)) {
            KLog.debug("LoginActivity", "lulubox installed")
            val local = Locale.getDefault()
            KLog.debug("LoginActivity", "local labuage ${local.language}")
            if (Locale.getDefault().language == "in") {
                //印尼
                return inviteUrlIndonesia
            } else {
                return inviteUrlDefault
            }
        } else {
            KLog.debug("LoginActivity", "lulubox doesn't installed")
        }
        return null
    }


    /**
     * Uses the same account test as onBackPressed, so a user with a remembered account who is
     * logged out lands on LastLoginFragment.
     */
    private fun showStartFragment() {
        //if not login and have old account
        if (!AuthStore.isLoggedIn() && AuthStore.getLocalAccount().userId != 0L) {
            switchFragment(LastLoginFragment.newInstance(fragmentArgs))
        } else {
            switchFragment(LoginFragment.newInstance(fragmentArgs))
        }
    }

    /**
     * Scans every installed package and lowercases each name with Locale.ENGLISH. The argument is
     * compared unchanged, so it must already be lowercase to match.
     */
    private fun isPackageInstalled(packagename: String): Boolean {
        val pInfo = packageManager.getInstalledPackages(0)
        if (pInfo != null) {
            for (i in pInfo.indices) {
                val pkgName = pInfo[i].packageName.toLowerCase(Locale.ENGLISH)
                if (pkgName == packagename) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Kept as a stateless object, so it holds no reference to the activity.
     */
    private object IdleCountryCheck : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            if (!CountryHelper.hasCountries()) {
                // Countries are loaded on the common pool to keep file or network work off the
                // main thread.
                TaskBuilder<Boolean>({ CountryHelper.loadCountries() })
                    .setTaskContext(TaskBuilder.commonPool)
                    .execute()
            }
            // Returning false removes the handler after its first run, so the check happens once
            // per registration.
            return false
        }
    }
}
