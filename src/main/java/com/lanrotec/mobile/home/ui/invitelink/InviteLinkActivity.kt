/*
 * Shows an invite-link card for a channel room taken from intent extras and lets the user join it,
 * with a password when required, then opens the room or just closes. onCreate reads the extras and
 * calls initViewModel before bindLinkInfo. bindLinkInfo either fills the card or, for an
 * auto-join, hides it and joins at once. joinRoom calls one of two ChannelsViewModel.join
 * overloads. On success it posts events and either routes to a voice or text chat room or
 * finishes. Errors shown to the user come from the observer on the view model's error LiveData,
 * and each close path here goes through closeActivity.
 */
package com.lanrotec.mobile.home.ui.invitelink

import com.alibaba.android.arouter.facade.annotation.Route
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.common.ResultCallback
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.versions.CodeRegistry
import com.lanrotec.mobile.framework.widget.ButtonLoadingView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.CloseRoomEvent
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.channel.ChannelBinding
import com.lanrotec.mobile.home.channel.EmptyEvent
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel
import com.yy.mobile.framework.widget.SimpleCircleImageView
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus

/**
 * <p>邀请链接界面</p>
 */
@Route(path = "/home/inviteLink")
class InviteLinkActivity : BaseActivity() {

    /**
     * Assigned in initViewModel, which onCreate runs before bindLinkInfo, so it is ready even when
     * bindLinkInfo calls joinRoom immediately.
     */
    private lateinit var channelsViewModel: ChannelsViewModel
    /**
     * Optional message text; when null or empty, the content view is hidden instead.
     */
    private var inviteContent: String? = null
    /**
     * Room read from the "linkBRoomInfo" parcelable extra. When null, bindLinkInfo does nothing,
     * so joinRoom and its `!!` are never reached.
     */
    private var linkRoom: MSLinkB4Room? = null
    /**
     * Selects the "enter room" or "join" button style and is passed through to both join calls.
     */
    private var isSubscribed = false
    /**
     * When true, the password field and the password join are skipped, and buildRoomInfo uses role
     * 2 instead of 1.
     */
    private var isOwnerOrAdmin = false
    /**
     * Only "clipBoard" and "otherLaunch" produce a report event, with "1" or "2" as the fourth
     * argument; any other value, including null, reports nothing.
     */
    private var linkFrom: String? = null
    /**
     * 进入来源，默认-1；为1且频道未加锁时直接加入，加入出错后延时关闭界面
     */
    private var jumpFrom: Int = -1

    /**
     * Every view below is looked up lazily on first access, so none may be touched before
     * setContentView in onCreate.
     */
    private val container: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.mc_check_link_container)
    }
    private val tvContent: TextView by lazy {
        findViewById<TextView>(R.id.content_tv)
    }
    private val tvChannelName: TextView by lazy {
        findViewById<TextView>(R.id.channel_name)
    }
    private val tvJoin: TextView by lazy {
        findViewById<TextView>(R.id.btn_join)
    }
    private val tvFirstName: TextView by lazy {
        findViewById<TextView>(R.id.first_name)
    }
    private val ivLock: ImageView by lazy {
        findViewById<ImageView>(R.id.lock_iv)
    }
    private val ivClose: ImageView by lazy {
        findViewById<ImageView>(R.id.close_iv)
    }
    private val channelLogo: SimpleCircleImageView by lazy {
        findViewById<SimpleCircleImageView>(R.id.channel_logo)
    }

    private val joinLoading: ButtonLoadingView by lazy {
        findViewById<ButtonLoadingView>(R.id.join_loading)
    }

    private val etPassword: EditText by lazy {
        findViewById<EditText>(R.id.et_password)
    }

    private val passwordError: View by lazy {
        findViewById<View>(R.id.password_error)
    }

    //Snackbar
    private val snackBarView: CoordinatorLayout by lazy {
        findViewById<CoordinatorLayout>(R.id.snackbar_view)
    }
    /**
     * Created on first tip and shows snackbars inside snackBarView rather than the whole window.
     */
    private val snackbarManager: SnackbarTipPresenter by lazy { SnackbarTipPresenter(this, snackBarView) }

    /**
     * Nullable service lookup; when null, buildRoomInfo returns a default MSRoomInfo and no
     * CloseRoomEvent is posted.
     */
    private val comMessenger: IComMessenger? by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_dialog_fragment_invite_link)
        StatusBarHelper.setTransparentStatusBar(this)
        // Missing extras fall back to null, false or -1, which leaves the card in its
        // non-auto-join, non-admin state.
        intent?.let {
            inviteContent = it.getStringExtra("inviteContent")
            linkRoom = it.getParcelableExtra("linkBRoomInfo")
            isSubscribed = it.getBooleanExtra("isSubscribed", false)
            isOwnerOrAdmin = it.getBooleanExtra("isOwnerOrAdmin", false)
            linkFrom = it.getStringExtra("linkFrom")
            jumpFrom = it.getIntExtra("jumpFrom", -1)
        }
        initViewModel()
        bindLinkInfo()
    }

    private fun bindLinkInfo() {
        linkRoom?.let { linkRoom ->
            if (jumpFrom == 1 && linkRoom.isLock != 1) {
                container.visibility = View.INVISIBLE
                joinRoom()
            } else {
                // Loads the channel image into channelLogo; tvFirstName is also passed to the
                // loader.
                AvatarLoader.loadChannelImage(linkRoom.channelId, linkRoom.photoURL, linkRoom.channelName, linkRoom.extendInfo, channelLogo, tvFirstName)
                tvJoin.setOnClickListener {
                    joinRoom()
                }
                ivClose.setOnClickListener {
                    closeActivity()
                }
                // Only background and label differ between the two states; both states call the
                // same joinRoom.
                if (isSubscribed) {
                    joinLoading.background = ContextCompat.getDrawable(this, R.drawable.bg_enter_enabled)
                    tvJoin.background = ContextCompat.getDrawable(this, R.drawable.bg_enter_selector)
                    tvJoin.text = getString(R.string.home_enter_room)
                } else {
                    joinLoading.background = ContextCompat.getDrawable(this, R.drawable.bg_btn_enabled)
                    tvJoin.background = ContextCompat.getDrawable(this, R.drawable.bg_btn_selector)
                    tvJoin.text = getString(R.string.home_join)
                }
                if (!TextUtils.isEmpty(linkRoom.channelName)) {
                    tvChannelName.text = linkRoom.channelName
                }
                if (!TextUtils.isEmpty(inviteContent)) {
                    tvContent.text = inviteContent
                } else {
                    tvContent.visibility = View.GONE
                }

                // The password field is shown under the same condition joinRoom uses for the
                // password join: locked and not owner or admin.
                if (linkRoom.isLock == 1) {
                    ivLock.visibility = View.VISIBLE
                    if (!isOwnerOrAdmin) {
                        etPassword.visibility = View.VISIBLE
                    }
                }

                // Clears a shown password error once the user types, and enables Join only while
                // the field has text. For example, after a wrong password, the observer shows the
                // error and then calls setText(""). That fires onTextChanged with an empty
                // sequence, so Join is disabled and the error stays visible until a character is
                // typed.
                etPassword.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                        if (passwordError.visibility == View.VISIBLE && sequence.isNotEmpty()) {
                            passwordError.visibility = View.INVISIBLE
                        }
                        tvJoin.isEnabled = sequence.isNotEmpty()
                    }

                    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun afterTextChanged(editable: Editable) {
                    }

                })
            }
        }
    }


    private fun initViewModel() {
        // The view model is scoped to this activity, and the observer is tied to its lifecycle.
        channelsViewModel = ViewModelProviders.of(this).get(ChannelsViewModel::class.java)
        channelsViewModel.error.observe(this, Observer {
            // Null values are ignored; any real error first stops the spinner so Join can be
            // retried.
            if (it != null) {
                hideJoinLoading()
                // A wrong password keeps the screen open, marks the field and clears it, which
                // also disables Join through the text watcher.
                if (it.code == StatusCodes.invalidPasswordCode) {
                    snackbarManager.showTip(6, TSnackbar.FROM_TOP_TO_BOTTOM, getString(R.string.home_invalid_password))
                    passwordError.visibility = View.VISIBLE
                    etPassword.setText("")
                } else {
                    // Generic tip with the numeric code formatted into the string resource; a
                    // banned-user code replaces it with a dedicated message.
                    var errorTip = getString(R.string.home_error_code, it.code)
                    if (it.code == StatusCodes.bannedUserCode) {
                        errorTip = getString(R.string.invite_channel_ban_user)
                    }
                    snackbarManager.showTip(6, TSnackbar.FROM_TOP_TO_BOTTOM, errorTip)
                    // With jumpFrom 1, the card was never shown, so the screen closes itself 2500
                    // ms after the tip.
                    if (jumpFrom == 1) {
                        handler.postDelayed({
                            closeActivity()
                        }, 2500)
                    }
                }
            }
        })
    }

    /**
     * The animation is stopped before hiding, mirroring showJoinLoading, which makes the view
     * visible before starting it.
     */
    private fun hideJoinLoading() {
        joinLoading.stop()
        joinLoading.visibility = View.INVISIBLE
    }

    private fun showJoinLoading() {
        joinLoading.visibility = View.VISIBLE
        joinLoading.start()
    }

    /**
     * Reports an open event by source, builds the room info, routes to the voice or text chat
     * screen and then finishes this screen.
     */
    private fun openRoom(room: MSLinkB4Room, password: String) {
        if (TextUtils.equals(linkFrom, "clipBoard")) {
            HiidoUtils.reportEvent("0101", "0001", "104", "1", CodeRegistry.ClientCode.code)
        } else if (TextUtils.equals(linkFrom, "otherLaunch")) {
            HiidoUtils.reportEvent("0101", "0001", "104", "2", CodeRegistry.ClientCode.code)
        }
        val roomInfo = buildRoomInfo(room, password)
        // Type 1 goes to the voice route; every other type goes to the text route.
        if (roomInfo.type == 1) {
            ARouter.getInstance().build("/chatroom/voice").withParcelable("room_info", roomInfo).navigation()
        } else {
            ARouter.getInstance().build("/chatroom/txt").withParcelable("room_info", roomInfo).navigation()
        }
        closeActivity()
    }

    /**
     * Arguments are positional in MSRoomInfo's constructor order. The link supplies ids, name,
     * link, type, limit and lock state, and the current user id comes from AuthStore.
     */
    private fun buildRoomInfo(room: MSLinkB4Room, password: String): MSRoomInfo {
        if (comMessenger != null) {
            val role = if (isOwnerOrAdmin) 2 else 1
            return MSRoomInfo(room.channelId, room.roomId, room.roomName, "", password, room.link,
                    room.extendInfo, room.roomType, room.limit, room.isLock, -1, -1, role, 0, 0, 0,
                    AuthStore.getUserId(), room.ugid, 0L, 0L
            )
        }
        // Reached only when comMessenger is null.
        return MSRoomInfo()
    }

    /**
     * Back goes through closeActivity, so it also skips the exit animation.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * overridePendingTransition(0, 0) must follow finish to suppress the close animation.
     */
    private fun closeActivity() {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Shows the spinner and reports a join attempt by source. It then uses the password join for a
     * locked room when the user is not owner or admin, and otherwise joins by channel id. The `!!`
     * relies on bindLinkInfo being the only caller, after its null check.
     */
    private fun joinRoom() {
        showJoinLoading()
        if (TextUtils.equals(linkFrom, "clipBoard")) {
            HiidoUtils.reportEvent("0101", "0001", "103", "1", CodeRegistry.ClientCode.code)
        } else if (TextUtils.equals(linkFrom, "otherLaunch")) {
            HiidoUtils.reportEvent("0101", "0001", "103", "2", CodeRegistry.ClientCode.code)
        }
        linkRoom!!.let { room ->
            if (room.isLock == 1 && !isOwnerOrAdmin) {
                // The password is read from the field when Join is pressed, and the same text is
                // read again on success for openRoom.
                channelsViewModel.join(isSubscribed, room.channelId, room.roomId, room.roomType, etPassword.text.toString(), object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        // If comMessenger reports a current room, a CloseRoomEvent with this
                        // link's channel and room ids is posted before navigating.
                        EventBus.post(ChannelBinding())
                        EventBus.post(EmptyEvent())
                        if (comMessenger != null && comMessenger?.getCurRoomId() != null) {
                            EventBus.post(CloseRoomEvent(linkRoom!!.channelId, linkRoom!!.roomId, false))
                        }
                        // Only linkType 0 opens a chat screen. Other types send the same open
                        // report that openRoom would send and just close, so each success reports
                        // exactly once.
                        if (linkRoom!!.linkType == 0) {
                            openRoom(linkRoom!!, etPassword.text.toString())
                        } else {
                            if (TextUtils.equals(linkFrom, "clipBoard")) {
                                HiidoUtils.reportEvent("0101", "0001", "104", "1", CodeRegistry.ClientCode.code)
                            } else if (TextUtils.equals(linkFrom, "otherLaunch")) {
                                HiidoUtils.reportEvent("0101", "0001", "104", "2", CodeRegistry.ClientCode.code)
                            }
                            closeActivity()
                        }
                    }

                    override fun onError(code: Int, throwable: MSThrowable?) {

                    }
                })
            } else {
                // Unlocked rooms and owners or admins join by channel id only, and openRoom then
                // gets an empty password.
                channelsViewModel.join(isSubscribed, room.channelId, object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        EventBus.post(ChannelBinding())
                        EventBus.post(EmptyEvent())
                        if (comMessenger != null && comMessenger?.getCurRoomId() != null) {
                            EventBus.post(CloseRoomEvent(linkRoom!!.channelId, linkRoom!!.roomId, false))
                        }
                        if (linkRoom!!.linkType == 0) {
                            openRoom(linkRoom!!, "")
                        } else {
                            if (TextUtils.equals(linkFrom, "clipBoard")) {
                                HiidoUtils.reportEvent("0101", "0001", "104", "1", CodeRegistry.ClientCode.code)
                            } else if (TextUtils.equals(linkFrom, "otherLaunch")) {
                                HiidoUtils.reportEvent("0101", "0001", "104", "2", CodeRegistry.ClientCode.code)
                            }
                            closeActivity()
                        }
                    }

                    override fun onError(code: Int, throwable: MSThrowable?) {

                    }
                })
            }
        }
    }

}
