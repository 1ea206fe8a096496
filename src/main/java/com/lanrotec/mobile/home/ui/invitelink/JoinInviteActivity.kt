/*
 * Joins a channel room from an invite link, which is either passed in as an intent extra or typed
 * in by the user. Pressing join asks ChannelsViewModel to resolve the link. The linkRoom observer
 * then either joins the channel directly or, for locked rooms of type 1, starts a role check. The
 * roleResult observer either reveals the password form or joins. A later press sends the password.
 * Each successful join reaches openChatRoom, which routes to a voice or text chat screen and
 * finishes this activity. Failures arrive through the errors LiveData, which ends the loading
 * state and shows a tip.
 */
package com.lanrotec.mobile.home.ui.invitelink

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.widget.ButtonLoadingView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.CloseRoomEvent
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.channel.ChannelBinding
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus

class JoinInviteActivity: BaseActivity() {

    /**
     * Filled from the "inviteLink" extra; when non-null, setupListeners prefills the link field
     * with it.
     */
    private var inviteLink: String? = null
    private var linkFrom: String? = null
    private lateinit var channelViewModel: ChannelsViewModel
    /**
     * Set only in the locked-room branch of the linkRoom observer, before the role check is
     * requested. The roleResult observer (with !!) and the password join both read it, so they
     * depend on that earlier assignment.
     */
    private var linkRoom: MSLinkB4Room? = null
    /**
     * Recomputed on every resolved room and passed to both join calls; it stays false until a room
     * has been resolved.
     */
    private var inChannel = false

    /**
     * Extras must be read before setupListeners, because it prefills from inviteLink.
     * channelViewModel is lateinit and is touched only inside click and observer callbacks, so
     * initialising it after the listeners are attached is enough.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_join_channels_by_link)
        StatusBarHelper.setTransparentStatusBar(this)

        intent?.apply {
            inviteLink = getStringExtra("inviteLink")
            linkFrom = getStringExtra("linkFrom")
        }
        setupListeners()
        setupViewModel()
    }

    private fun setupListeners() {
        // The join button starts disabled on an empty field; after that, the text watchers and
        // fillLinkText keep it in step.
        if (linkEditLazy.text.isEmpty()) {
            btnJoinLazy.isEnabled = false
        }
        clearViewLazy.setOnClickListener {
            linkEditLazy.text.clear()
        }
        closeViewLazy.setOnClickListener {
            finish()
        }

        // The button has two modes. While the password container is visible, it joins the cached
        // linkRoom with the typed password, and does nothing if linkRoom is null. Otherwise it
        // resolves a non-empty link, and an empty link is ignored.
        btnJoinLazy.setOnClickListener {
            val link = linkEditLazy.text.toString()
            if (passwordContainerLazy.visibility == View.VISIBLE) {
                linkRoom?.let { room ->
                    enterLoadingState()
                    val password = passwordEditLazy.text.toString()
                    channelViewModel.joinRoomWithPassword(inChannel, room.channelId, room.roomId, room.roomType,
                        password,
                        object : ResultCallback {
                            override fun onSuccess(data: Any) {
                                // ChannelBinding is posted first. CloseRoomEvent goes out only
                                // when the messenger reports a current room, and it carries the
                                // target room's ids.
                                EventBus.post(ChannelBinding())
                                if (commessengerLazy?.curRoomId != null) {
                                    EventBus.post(CloseRoomEvent(room.channelId, room.roomId, false))
                                }
                                // The room is opened with the same password that was sent
                                // with the join request.
                                openChatRoom(room, password)
                            }

                            override fun onError(statusCode: Int, error: MSThrowable?) {}

                        })
                }

            } else if(link.isNotEmpty()){
                enterLoadingState()
                channelViewModel.requestLinkRoom(link)
            }

        }
        // The prefill runs before the link watcher is attached, so setText does not reach the
        // watcher; fillLinkText toggles the clear icon and the button itself.
        inviteLink?.apply {
            fillLinkText(this)
        }
        linkEditLazy.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit hides a shown link error. The clear icon and join button follow whether the
            // link field is empty, so clearing the text disables joining.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                if (linkErrorLazy.visibility == View.VISIBLE) {
                    linkErrorLazy.visibility = View.INVISIBLE
                }
                if (linkEditLazy.text.isNotEmpty()) {
                    if(clearViewLazy.visibility != View.VISIBLE) {
                        clearViewLazy.visibility = View.VISIBLE
                    }
                    if (!btnJoinLazy.isEnabled) {
                        btnJoinLazy.isEnabled = true
                    }
                } else {
                    if(clearViewLazy.visibility == View.VISIBLE) {
                        clearViewLazy.visibility = View.INVISIBLE
                    }
                    if (btnJoinLazy.isEnabled) {
                        btnJoinLazy.isEnabled = false
                    }
                }
            }
        })
        passwordEditLazy.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The password watcher drives the same join button, so while the password form is
            // shown an empty password disables it. Typing a password also hides a previous
            // password error.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                if (s.isNotEmpty()) {
                    if (passwordErrorLazy.visibility == View.VISIBLE) {
                        passwordErrorLazy.visibility = View.INVISIBLE
                    }
                    if (visibleViewLazy.visibility != View.VISIBLE) {
                        visibleViewLazy.visibility = View.VISIBLE
                    }
                    if (!btnJoinLazy.isEnabled) {
                        btnJoinLazy.isEnabled = true
                    }
                } else {
                    if (visibleViewLazy.visibility == View.VISIBLE) {
                        visibleViewLazy.visibility = View.INVISIBLE
                    }
                    if (btnJoinLazy.isEnabled) {
                        btnJoinLazy.isEnabled = false
                    }
                }
            }
        })
        // Toggles between plain and masked display, then puts the cursor back at the end of the
        // text.
        visibleViewLazy.setOnClickListener {
            if (passwordEditLazy.transformationMethod != HideReturnsTransformationMethod.getInstance()) {
                passwordEditLazy.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordEditLazy.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            passwordEditLazy.setSelection(passwordEditLazy.text.length)
        }
    }

    /**
     * Known status codes map to specific messages. Any other code is formatted into the generic
     * text; for example, code 1234 becomes home_error_code with 1234. Every path also shows the
     * link error marker under the link field.
     */
    private fun showErrorCode(code: Int) {
        val tips = when (code) {
            StatusCodes.accessor.roomNotExistCode -> {
                getString(R.string.home_error_code_room_not_exist)
            }
            StatusCodes.accessor.invalidLinkCode -> {
                getString(R.string.home_invalid_link)
            }
            StatusCodes.accessor.linkOutdatedCode -> {
                getString(R.string.home_link_outdated)
            }
            StatusCodes.accessor.roomDeletedCode -> {
                getString(R.string.home_error_code_room_deleted)
            }
            StatusCodes.accessor.banUserCode -> {
                getString(R.string.invite_channel_ban_user)
            }
            else -> {
                getString(R.string.home_error_code, code)
            }
        }
        snackBarManagerLazy.showTip(6, TSnackbar.FROM_TOP_TO_BOTTOM, tips)
        linkErrorLazy.visibility = View.VISIBLE
    }

    private fun setupViewModel() {
        channelViewModel = ViewModelProviders.of(this).get(ChannelsViewModel::class.java).apply {
            // Loading is ended only if the spinner is showing. An invalid password empties the
            // password field, which through its watcher hides the eye icon and disables the
            // button.
            errors.observe(this@JoinInviteActivity, Observer { error ->
                error?.let {
                    if (loadingViewLazy.visibility == View.VISIBLE) {
                        exitLoadingState()
                    }
                    if (it.code == StatusCodes.accessor.invalidPasswordCode) {
                        val tips = getString(R.string.home_invalid_password)
                        snackBarManagerLazy.showTip(6, TSnackbar.FROM_TOP_TO_BOTTOM, tips)
                        passwordErrorLazy.visibility = View.VISIBLE
                        passwordEditLazy.setText("")
                    } else {
                        showErrorCode(it.code)
                    }

                }
            })
            // Only results with from == 5 are handled, matching the 5 passed to requestRoleCheck.
            // Role 1 leads to the password form; any other role joins straight away with an empty
            // password.
            roleResult.observe(this@JoinInviteActivity, Observer { result ->
                if(result != null && result.from == 5) {
                    if (result.role == 1) {
                        if(loadingViewLazy.visibility == View.VISIBLE) {
                            exitLoadingState()
                        }
                        //显示输入密码界面
                        passwordContainerLazy.visibility = View.VISIBLE
                        passwordEditLazy.requestFocus()
                    } else {
                        val room = this@JoinInviteActivity.linkRoom!!
                        joinChannel(inChannel, room.channelId, object : ResultCallback{
                            override fun onSuccess(data: Any) {
                                if (commessengerLazy?.curRoomId != null) {
                                    EventBus.post(CloseRoomEvent(room.channelId, room.roomId, false))
                                }
                                openChatRoom(room, "")
                            }

                            override fun onError(statusCode: Int, error: MSThrowable?) {}

                        })
                    }
                }
            })
            linkRoom.observe(this@JoinInviteActivity, Observer {room ->
                if(room != null) {
                    // True only when the messenger's channel list contains an element equal to a
                    // fresh MSChannelInfo that carries just this channelId. A null service or null
                    // list gives false.
                    inChannel = channelListLazy?.contains(MSChannelInfo().apply {
                        channelId = room.channelId
                    }) == true
                    // Locked rooms of type 1 need a role check before joining
                    if(room.isLock != 0 && room.roomType == 1) {
                        // Stored before the request so the roleResult observer can read the room
                        // back.
                        this@JoinInviteActivity.linkRoom = room
                        channelViewModel.requestRoleCheck(room.channelId, 5)
                    } else {
                        // Rooms that are unlocked, or not of type 1, skip both the role check and
                        // the password step.
                        joinChannel(inChannel, room.channelId, object : ResultCallback{
                            override fun onSuccess(data: Any) {
                                EventBus.post(ChannelBinding())
                                if (commessengerLazy?.curRoomId != null) {
                                    EventBus.post(CloseRoomEvent(room.channelId, room.roomId, false))
                                }
                                openChatRoom(room, "")
                            }

                            override fun onError(statusCode: Int, error: MSThrowable?) {}
                        })
                    }
                }
            })

        }
    }

    /**
     * Only the clear icon and link field are toggled; the password field and join button keep
     * their state.
     */
    private fun setInputEnabled(enabled: Boolean) {
        clearViewLazy.isEnabled = enabled
        linkEditLazy.isEnabled = enabled
    }

    private fun exitLoadingState() {
        setInputEnabled(true)
        loadingViewLazy.stop()
        loadingViewLazy.visibility = View.INVISIBLE
    }

    private fun enterLoadingState() {
        setInputEnabled(false)
        loadingViewLazy.visibility = View.VISIBLE
        loadingViewLazy.start()
    }

    /**
     * Builds the room info from the resolved room. The role slot is 0 when there is no messenger
     * service, 2 when the user owns or administers the channel, and 1 otherwise. The password is
     * "" on every path except the password join.
     */
    private fun openChatRoom(room: MSLinkB4Room, password: String?) {
        val roomInfo = MSRoomInfo(
            room.channelId,
            room.roomId,
            room.roomName,
            "",
            password,
            room.link,
            room.extendInfo,
            room.roomType,
            room.limit,
            room.isLock,
            -1,
            -1,
            when {
                commessengerLazy == null -> 0
                commessengerLazy!!.isOwnOrAdmin(room.channelId) -> 2
                else -> 1
            },
            0,
            0,
            0,
            AuthStore.getUserId(),
            room.ugid,
            0L,
            0L
        )
        // Type 1 goes to the voice chat route; any other value goes to the text chat route.
        when (roomInfo.type) {
            1 -> {
                ARouter.getInstance()
                    .build("/chatroom/voice")
                    .withParcelable("room_info", roomInfo)
                    .navigation()

            }
            else -> {
                ARouter.getInstance()
                    .build("/chatroom/txt")
                    .withParcelable("room_info", roomInfo)
                    .navigation()
            }
        }
        // Finishing after navigation takes this screen off the back stack once a room is opened.
        finish()
    }

    //自动将链接中内容填充到搜索框中
    private fun fillLinkText(link: String) {
        // Moves the cursor to the end of the prefilled link.
        linkEditLazy.setText(link)
        linkEditLazy.setSelection(link.length)
        if (clearViewLazy.visibility != View.VISIBLE) {
            clearViewLazy.visibility = View.VISIBLE
        }
        if (!btnJoinLazy.isEnabled) {
            btnJoinLazy.isEnabled = true
        }
    }

    /**
     * Every view below is looked up on first access, so none may be read before setContentView in
     * onCreate; all uses come after it.
     */
    private val snackbarViewLazy: CoordinatorLayout by lazy {
        findViewById<CoordinatorLayout>(R.id.snackbar)
    }

    private val clearViewLazy by lazy {
        findViewById<ImageView>(R.id.iv_clear)
    }

    private val btnJoinLazy by lazy {
        findViewById<TextView>(R.id.btn_join)
    }

    private val linkEditLazy by lazy {
        findViewById<EditText>(R.id.et_link)
    }

    private val closeViewLazy by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }

    private val visibleViewLazy by lazy {
        findViewById<ImageView>(R.id.iv_visiable)
    }

    private val linkErrorLazy by lazy {
        findViewById<View>(R.id.link_error)
    }

    private val passwordErrorLazy by lazy {
        findViewById<View>(R.id.password_error)
    }

    /**
     * Created on first use and attached to the coordinator layout, which the snackbar tips are
     * shown in.
     */
    private val snackBarManagerLazy by lazy {
        SnackbarTipPresenter(this, snackbarViewLazy)
    }

    private val loadingViewLazy by lazy {
        findViewById<ButtonLoadingView>(R.id.view_loading)
    }

    private val passwordContainerLazy by lazy {
        findViewById<ConstraintLayout>(R.id.password_container)
    }

    private val passwordEditLazy by lazy {
        findViewById<EditText>(R.id.et_password)
    }

    /**
     * Caches the reference that channelList returns on first access; it is null if the messenger
     * service is not registered.
     */
    private val channelListLazy by lazy {
        AxisCenter.getService(IComMessenger::class.java)?.channelList
    }

    /**
     * Can be null; openChatRoom and the curRoomId checks handle that through null-safe access.
     */
    private val commessengerLazy by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }

    companion object {
        private val TAG = JoinInviteActivity::class.java.simpleName
    }
}
