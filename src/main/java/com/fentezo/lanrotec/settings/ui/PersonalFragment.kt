/*
 * Shows the signed-in user's profile header and a list of settings rows, each opening its own
 * screen, plus a logout confirmation dialog. The header first comes from AuthStore. It is then
 * refreshed by two view models: one fetched user record and one stream of pushed user updates, and
 * both write back into AuthManager and redraw the header. Loading waits for two flags, one set
 * when the view exists and one when the fragment is user-visible, and either lifecycle path can
 * set its flag. A third flag stops refetching once a record has arrived. Logout either asks the
 * voice room to quit first or signs out and restarts at the login screen.
 */
package com.fentezo.lanrotec.settings.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.NotificationManager
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.common.luakit.NotificationHelper
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.feedback.FeedbackActivity
import com.fentezo.lanrotec.settings.viewmodel.PersonViewModel
import com.fentezo.lanrotec.settings.viewmodel.UserDownMsgViewModel
import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.AppUtils
import com.lanrotec.mobile.home.api.QuitVoiceBeforeLogoutEvent
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.config.BasicConfig
import com.yy.mobile.framework.util.LeakCanaryUtils

import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus

/**
 * ARouter registers this fragment under the path so it can be looked up by path.
 */
@Route(path = "/setting/personal")
class PersonalFragment : Fragment() {
    private val TAG = javaClass.simpleName

    /**
     * Every view field below resolves on first access through view!!, so touching one before
     * onCreateView has returned a view throws. The lookup result is then cached by lazy.
     */
    private val ivAvatar by lazy {
        view!!.findViewById<ImageView>(R.id.iv_avatar)
    }

    private val tvAvatar by lazy {
        view!!.findViewById<TextView>(R.id.tv_avatar)
    }

    private val tvName by lazy {
        view!!.findViewById<TextView>(R.id.tv_name)
    }

    private val tvUid by lazy {
        view!!.findViewById<TextView>(R.id.tv_uid)
    }

    private val llAccount by lazy {
        view!!.findViewById<View>(R.id.ll_my_account)
    }

    private val llVoiceSetting by lazy {
        view!!.findViewById<View>(R.id.ll_voice_setting)
    }

    private val llFeedback by lazy {
        view!!.findViewById<View>(R.id.ll_feedback)
    }

    private val llDebug by lazy {
        view!!.findViewById<View>(R.id.ll_debug)
    }

    private val llAbout by lazy {
        view!!.findViewById<View>(R.id.ll_about)
    }

    private val llNotificationSetting by lazy {
        view!!.findViewById<View>(R.id.ll_notification_setting)
    }

    private val tvLogout by lazy {
        view!!.findViewById<TextView>(R.id.tv_logout)
    }

    /**
     * Both view models are assigned in observeViewModels, which onViewCreated calls before
     * refreshProfile reads personalViewModel.
     */
    private lateinit var personalViewModel: PersonViewModel

    private lateinit var userDownMsgViewModel: UserDownMsgViewModel

    override fun onDestroy() {
        super.onDestroy()
        // Passes the fragment to the leak watcher once it is destroyed.
        LeakCanaryUtils.watch(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and observeViewModels must run before viewCreated is set, because
        // refreshProfile then touches the views and personalViewModel.
        initView()
        observeViewModels()
        viewCreated = true
        refreshProfile()
    }

    private fun initView() {
        // The avatar gets a listener that does nothing, so taps on it are consumed without any
        // action.
        ivAvatar.setOnClickListener(EmptyClickListener)

        llAccount.setOnClickListener { startAccountActivity() }

        llVoiceSetting.setOnClickListener { startVoiceSettingActivity() }

        llAbout.setOnClickListener { startAboutActivity() }

        llNotificationSetting.setOnClickListener { startNotificationSettingActivity() }

        tvLogout.setOnClickListener { showLogoutDialog() }

        llFeedback.setOnClickListener {
            val intent = Intent(context, FeedbackActivity::class.java)
            startActivity(intent)
        }

        // Only debuggable builds make the debug row visible and give it a handler that opens
        // EnvActivity.
        if (BasicConfig.getInstance().isDebuggable) {
            llDebug.visibility = View.VISIBLE
            llDebug.setOnClickListener {
                val intent = Intent(context, EnvActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun startNotificationSettingActivity() {
        startActivity(Intent(context, NotificationSettingActivity::class.java))
    }

    /**
     * userVisible mirrors the last setUserVisibleHint value and viewCreated is set in
     * onViewCreated; refreshProfile needs both to be true.
     */
    private var userVisible = false

    private var viewCreated = false

    /**
     * Set by the userInfo observer when a non-null user arrives; after that, refreshProfile stops
     * calling fetchUserInfo.
     */
    private var profileLoaded = false

    private fun refreshProfile() {
        // Either setUserVisibleHint or onViewCreated may come first, and each sets its own flag
        // and calls here, so only a call that finds both true loads the profile. For example, a
        // visible hint of true before the view exists returns early, and onViewCreated then does
        // the work.
        if (userVisible && viewCreated) {
            AppUtils.setStatusBarColor(activity, R.color.background_2)
            AvatarLoader.loadCurrentAvatar(ivAvatar, tvAvatar)
            //显示当前用户的信息
            tvName.text = AuthStore.getAccount().name
            // The shown ID is built from the stored account, so a userId of 42 gives "ID: 42".
            tvUid.text = "ID: " + AuthStore.getAccount().userId.toString()

            // Ask for the user info until it has been received once
            if (!profileLoaded) {
                personalViewModel.fetchUserInfo()
            }
        }
    }

    private fun startVoiceSettingActivity() {
        val intent = Intent(context, VoiceSettingActivity::class.java)
        startActivity(intent)
    }

    private fun startAccountActivity() {
        startActivity(Intent(context, AccountActivity::class.java))
    }

    private fun startAboutActivity() {
        val intent = Intent(context, AboutActivity::class.java)
        startActivity(intent)
    }

    private fun showLogoutDialog() {
        val list: MutableList<PopupItem> = ArrayList()
        // The confirm item's handler does nothing when the fragment has no activity or the user is
        // not logged in.
        list.add(PopupItem(resources.getString(R.string.confirm_to_logout), null, 1, object : PopupItem.OnActionListener {
            override fun onAction() {
                if (activity == null) {
                    return
                }
                if (AuthStore.isLoggedIn()) {
                    (activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                    val voiceController = AxisCenter.getService(IVoiceController::class.java)
                    // A non-empty voice room id means the user is still in a room. In that case
                    // only QuitVoiceBeforeLogoutEvent is posted, and this branch does not log out.
                    if (!TextUtils.isEmpty(voiceController?.voiceRoomId)) {
                        EventBus.post(QuitVoiceBeforeLogoutEvent(""))
                    } else {
                        // The notification carries the user id, which is read before
                        // AuthManager.logout runs.
                        NotificationHelper.postNotification(5, AuthStore.getUserId().toString())
                        AuthManager.logout()
                        val i = Intent()
                        i.action = "com.lanrotec.mobile.ACTION_LOGIN"
                        // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh
                        // task and drops the current back stack; finish then closes this activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                        activity?.finish()
                    }
                }

            }
        }))
        // The cancel item uses CancelLogoutAction, whose handler does nothing.
        list.add(PopupItem(resources.getString(R.string.confirm_dialog_cancel), null, 1, CancelLogoutAction()))
        // Without a context, no dialog is built or shown.
        if (context == null) {
            return
        }
        val dialog = CommonPopupDialog(context!!, resources.getString(R.string.log_out_tip), list, null)
        // A back press or a touch outside the dialog also closes it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun observeViewModels() {
        // ViewModelProviders.of(this) scopes both view models to this fragment, and observe(this)
        // ties delivery to the fragment's lifecycle.
        personalViewModel = ViewModelProviders.of(this).get(PersonViewModel::class.java)
        personalViewModel.userInfo.observe(this, object : Observer<MSUser> {
            override fun onChanged(user: MSUser?) {
                // Null values are ignored, so profileLoaded stays false and the next refresh
                // fetches again.
                if (user != null) {
                    AvatarLoader.loadUserAvatar(user, ivAvatar, tvAvatar)
                    tvName.text = AuthStore.getAccount().name
                    tvUid.text = "ID: " + AuthStore.getAccount().userId.toString()
                    // Writes the fetched uid, nickname and photo URL back into AuthManager,
                    // passing false as the last argument.
                    AuthManager.updateUserInfo(
                            user.uid,
                            user.nickName,
                            user.photoUrl,
                            false
                    )
                    profileLoaded = true
                }
            }
        })

        userDownMsgViewModel = ViewModelProviders.of(this).get(UserDownMsgViewModel::class.java)
        userDownMsgViewModel.getUpdatedUser().observe(this, object : Observer<PBDownUpdateUser> {
            override fun onChanged(msUser: PBDownUpdateUser?) {
                // Pushed updates for other users are dropped; only updates for the signed-in uid
                // are applied.
                if (msUser != null && msUser.uid == AuthStore.getUserId()) {
                    var photoUrl: String? = msUser.photoUrl
                    // An empty or null photo URL is stored as "".
                    photoUrl = if (TextUtils.isEmpty(photoUrl)) {
                        ""
                    } else {
                        msUser.photoUrl
                    }
                    photoUrl?.let { AuthManager.updateUserInfo(msUser.uid, msUser.nickName, it, false) }
                    // The avatar is reloaded from the current account after the update, while the
                    // name and ID come straight from the pushed message.
                    AvatarLoader.loadCurrentAvatar(ivAvatar, tvAvatar)
                    tvName.text = msUser.nickName
                    tvUid.text = "ID: " + msUser.uid
                }
            }
        })

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is stored before refreshing so refreshProfile sees the new value; becoming
        // hidden only clears the flag.
        userVisible = isVisibleToUser
        if (isVisibleToUser) {
            refreshProfile()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
