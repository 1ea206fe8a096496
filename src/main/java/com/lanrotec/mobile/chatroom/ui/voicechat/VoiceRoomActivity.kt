/*
 * Runs the voice room screen: a grid of room members, a button to join the room's voice
 * connection, and the text chat fragment that is hosted once the user joins. onCreate marks this
 * room as the messenger's current room, or finishes if it already is. It then builds the toolbar,
 * views, view models and paged member list, asks for the microphone and starts watching the
 * network. Members arrive through page loads and through the enter/quit live data of the
 * down-message view model, and every change goes through refreshMembersView. That method updates
 * the count and fold controls and resizes the members container. The container height is shared by
 * the fold toggle, the keyboard collapse and the layout update, with foldEnabled and
 * defaultMembersHeight recording which state it is in, while bus events about bans, freezes,
 * deletions and profiles adjust the toolbar or close the screen.
 */
package com.lanrotec.mobile.chatroom.ui.voicechat

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.api.AudioQuitEvent
import com.lanrotec.mobile.chatroom.bean.PBDownEnterRoom
import com.lanrotec.mobile.chatroom.bean.PBDownQuitRoom
import com.lanrotec.mobile.chatroom.bean.PBUserInVoiceRoom
import com.lanrotec.mobile.chatroom.bean.PBVoiceRoomMembersQuery
import com.lanrotec.mobile.chatroom.event.ActiveSpeakerEvent
import com.lanrotec.mobile.chatroom.event.RoomStatusEvent
import com.lanrotec.mobile.chatroom.media.AudioManager
import com.lanrotec.mobile.chatroom.ui.BaseChatActivity
import com.lanrotec.mobile.chatroom.ui.txtchat.TxtChatRoomFragment
import com.lanrotec.mobile.chatroom.ui.txtchat.NoOpCancelListener
import com.lanrotec.mobile.chatroom.api.IDoInParentActivity
import com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.LoadMoreWrapper
import com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener.LoadMoreView
import com.lanrotec.mobile.chatroom.ui.voicechat.loadmore.listener.OnLoadMoreListener
import com.lanrotec.mobile.chatroom.ui.voicetoolbar.VoiceToolbar
import com.lanrotec.mobile.chatroom.viewmodel.DownMsgViewModel
import com.lanrotec.mobile.chatroom.viewmodel.EnvViewModel
import com.lanrotec.mobile.chatroom.viewmodel.MembersViewModel
import com.lanrotec.mobile.chatroom.viewmodel.VoiceRoomViewModel
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.framework.util.DensityUtil
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.RoomNameResolver
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.util.helpers.ViewClickUtil
import com.lanrotec.mobile.framework.util.network.NetStateChangeReceiver
import com.lanrotec.mobile.framework.util.network.NetStateObserver
import com.lanrotec.mobile.framework.util.network.NetworkType
import com.lanrotec.mobile.framework.widget.ButtonLoadingView
import com.lanrotec.mobile.home.api.CloseRoomEvent
import com.lanrotec.mobile.home.api.DeleteChannelEvent
import com.lanrotec.mobile.home.api.DeleteRoomEvent
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.api.QueryFrozenStateSuccessEvent
import com.lanrotec.mobile.home.api.RoomUpdateEvent
import com.lanrotec.mobile.home.api.UpdateUserInfoEvent
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.platform.baseservice.YYServiceCore

/**
 * Voice room screen: members grid, voice connection state and the embedded text chat.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/chatroom/voice")
class VoiceRoomActivity : BaseChatActivity(), NetStateObserver {

    /**
     * Collapsed height of the members container in pixels; 0 until updateMembersLayout fills it
     * in, and toggleFold animates from or back to this value.
     */
    private var defaultMembersHeight = 0

    /**
     * True when the screen opened with audio already connected to this room; a successful page
     * load and restoreVoiceState both clear it.
     */
    private var connectedToVoice = false
    /**
     * Number of members the most recent page load actually added; the enter-room observer appends
     * new arrivals directly only while this is below 21.
     */
    private var addedCount = 0
    /**
     * Set when this user's own quit for this room arrives while they are still listed; onResume
     * then re-enters the room if audio still points at it.
     */
    private var pendingRejoin = false
    /**
     * Container height captured when the keyboard collapse starts, so the expand animation can
     * return to it.
     */
    private var savedFoldHeight = 0
    /**
     * While true, refreshMembersView updates the count and fold controls but leaves the
     * container's layout params alone.
     */
    private var skipLayoutUpdate = false

    /**
     * Used twice: as the grid decoration spacing and as the divisor in the span lookup, where it
     * is the number of members that fill one row.
     */
    private val itemSpacing = 3

    /**
     * Assigned in setupViews after the touch listener that reads it is installed; that listener
     * only runs on a touch, by which time the detector exists.
     */
    private lateinit var gestureDetector: GestureDetector

    private val membersRv: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.members_rv)
    }
    private val membersAdapter: VoiceMemberAdapter by lazy {
        VoiceMemberAdapter(this)
    }

    private val foldMembers: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.more_container)
    }

    private val ivMore: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_more)
    }

    private val membersContainer: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_members)
    }

    /**
     * Display height in pixels, read once on first use; computeMaxHeight derives the expanded list
     * height from it.
     */
    private val screenHeight: Int by lazy {
        val wm = windowManager
        val display = wm.defaultDisplay
        display.height
    }

    private val toolBar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar_voice_room) }
    private val memberCounts: TextView by lazy { findViewById<TextView>(R.id.tv_counts) }
    private val invite: ImageView by lazy { findViewById<ImageView>(R.id.mc_voice_invite_iv) }
    private val setting: ImageView by lazy { findViewById<ImageView>(R.id.iv_setting) }
    private val roomName: TextView by lazy { findViewById<TextView>(R.id.tv_room_name) }
    private val connectToVoice: Button by lazy { findViewById<Button>(R.id.btn_connect_to_voice) }
    private val voiceToolbar: VoiceToolbar by lazy { findViewById<VoiceToolbar>(R.id.container_voice_toolbars) }
    private val loadingView: ButtonLoadingView by lazy { findViewById<ButtonLoadingView>(R.id.loading_view) }
    private val atMsgCountsView: TextView by lazy {
        findViewById<TextView>(
            R.id.unread_at_iv
        )
    }
    private val atMsgCountsRedDot: ImageView by lazy { findViewById<ImageView>(R.id.unread_msg_red_iv) }
    private val backIv: ImageView by lazy { findViewById<ImageView>(R.id.back_icon) }

    /**
     * The view models below are created in setupViewModels and must exist before any click, page
     * load or bus event reaches them.
     */
    private lateinit var voiceRoomViewModel: VoiceRoomViewModel
    private lateinit var envViewModel: EnvViewModel
    private lateinit var downMsgViewModel: DownMsgViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    /**
     * Built in initRoomObservers and registered with observeForever, so they outlive the lifecycle
     * and are removed by hand in onDestroy.
     */
    private var unreadAtObserver: Observer<Int>? = null

    private lateinit var membersViewModel: MembersViewModel
    private var enterRoomObserver: Observer<PBDownEnterRoom>? = null
    private var quitRoomObserver: Observer<PBDownQuitRoom>? = null

    /**
     * Expanded height of the members container, set by computeMaxHeight; toggleFold animates
     * between it and defaultMembersHeight.
     */
    private var maxMembersHeight = 0
    /**
     * True while the list sits at its collapsed default height; updateFoldControls and
     * updateMembersLayout only resize or re-enable controls in this state.
     */
    private var foldEnabled: Boolean = true

    /**
     * Ids whose deletion notice was already shown, so a repeated delete event for the same room or
     * channel returns early instead of stacking dialogs.
     */
    private val deletedRoomIds = mutableListOf<String>()
    private val deletedChannelIds = mutableListOf<String>()

    /**
     * Tracks onResume/onPause so arrival toasts only appear while the screen is in front.
     */
    private var isResumed: Boolean = true
    /**
     * Registered in onCreate and unregistered in onDestroy; this activity receives
     * onNetworkChanged through it.
     */
    private var netStateReceiver = NetStateChangeReceiver()


    /**
     * Order matters: initRoomInfo must run before anything reads roomInfo, and setupViewModels
     * creates voiceRoomViewModel, which the load-more callback from setupMembersList calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_voice_activity_main)
        initRoomInfo()

        val messenger: IComMessenger? = getComMessenger()
        messenger?.let {
            // finish() does not return early, so when the room is already current the remaining
            // setup below still runs before the activity closes.
            if (roomInfo.roomId == it.curRoomId) {
                this.finish()
            } else {
                it.run {
                    curRoomId = roomInfo.roomId
                    curChannelId = roomInfo.channelId
                }
            }
        }
        setupToolbar()

        setupViews()

        setupViewModels()

        setupMembersList()

        requestRecordPermission()

        registerNetReceiver()
    }

    /**
     * The grant or denial result arrives in RecordAudioPermissionCallback.
     */
    private fun requestRecordPermission() {
        performCodeWithPermission(
            RecordAudioPermissionCallback(), Manifest.permission.RECORD_AUDIO
        )
    }

    private fun setupMembersList() {
        val numColumns = 6
        val layoutManager = GridLayoutManager(this, numColumns)
        // Six columns with spans of 2 give three members per row; only the last, incomplete row is
        // widened. Example: 8 members give remainder 2, positions 6 and 7 have 2 and 1 items left
        // (not above 2) and take span 3 each, filling a half-width pair. With 7 members the
        // remainder is 1, and position 6 takes all 6 columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val remainder = membersAdapter.itemCount % itemSpacing
                val itemCountRemainingPosition = membersAdapter.itemCount - position
                return when {
                    itemCountRemainingPosition > remainder || remainder == 0 -> 2
                    remainder == 2 -> 3
                    remainder == 1 -> 6
                    else -> 2
                }
            }
        }
        membersRv.layoutManager = layoutManager
        membersRv.adapter = membersAdapter
        membersRv.addItemDecoration(GridSpacingItemDecoration(itemSpacing))
        // The wrapper shows a no-more footer once setNoMore(true) is called and calls onLoadMore
        // when more rows are wanted; into attaches it to the members list.
        loadMoreWrapper = LoadMoreWrapper.with(membersAdapter).setShowNoMoreEnabled(true)
        loadMoreWrapper.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(loadMoreView: LoadMoreView) {
                // The current item count is the page offset, so each request continues after the
                // members already shown; with 21 listed the next page starts at 21.
                voiceRoomViewModel.queryMembersByPage(
                    membersAdapter.itemCount, roomInfo.roomId,
                    object : ResultCallback {
                        override fun onSuccess(data: Any) {
                            if (data is PBVoiceRoomMembersQuery.Resp) {
                                if (connectedToVoice) {
                                    connectedToVoice = false
                                }
                                // addMembers returns how many members were actually added; 0 means
                                // the page brought nothing new, so paging is marked finished,
                                // while any other count keeps it open.
                                val addedCount = membersAdapter.addMembers(data.members)
                                if (addedCount != 0) {
                                    loadMoreWrapper.setNoMore(false)
                                } else {
                                    loadMoreWrapper.setNoMore(true)
                                }
                                this@VoiceRoomActivity.addedCount = addedCount

                                refreshMembersView()
                            }
                        }

                        // On failure paging stops and the error code is shown in a toast; it only
                        // reopens if setNoMore(false) is called later.
                        override fun onError(errCode: Int, throwable: MSThrowable?) {
                            loadMoreWrapper.setNoMore(true)
                            ToastUtils.showToastText(getString(R.string.home_error_code, errCode))
                        }
                    })
            }
        }).into(membersRv)
    }

    private fun setupViews() {
        computeMaxHeight()
        // Sets the displayed name; computeMaxHeight runs first because toggleFold later relies on
        // maxMembersHeight.
        roomName.text = RoomNameResolver.getVoiceRoomDisplayName(roomInfo)
        ViewClickUtil.setOnDebounceClick(setting) {
            membersViewModel.queryRole(roomInfo.channelId)
        }
        // A room role of 1 hides the settings button from the start; onUpdateAdminChannelListEvent
        // can show or hide it again later.
        if (roomInfo.role == 1) {
            setting.visibility = View.GONE
        }
        ViewClickUtil.setOnDebounceClick(invite) { shareRoom(roomInfo) }
        // Connecting shows the spinner and, if the toolbar is showing voice from another room,
        // hides it and posts a quit for that audio. It then adds the chat fragment with isAdd
        // false; the spinner is hidden in onEnteredRoom once the fragment reports entry.
        ViewClickUtil.setOnDebounceClick(connectToVoice) {
            showLoading()
            if (voiceToolbar.visibility == View.VISIBLE) {
                voiceToolbar.visibility = View.GONE
                tv.athena.core.event.EventBus.post(AudioQuitEvent())
            }
            showTxtChatFragment(false)
        }

        // Touches on the fold bar go to the gesture detector; onDown returning true keeps the rest
        // of the gesture coming, taps and flings toggle the fold, and scrolls are consumed with no
        // action.
        foldMembers.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) = Unit
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                toggleFold()
                return true
            }

            override fun onDown(e: MotionEvent?): Boolean = true
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                toggleFold()
                return true
            }

            override fun onLongPress(e: MotionEvent?) = Unit
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean = true
        })
        // Empty listener: the voice-settings control does nothing from this screen.
        voiceToolbar.setVoiceSettingClickListener { }
        // First quit handler for the toolbar; it only acts while audio is connected.
        // initVoiceToolbar sets a confirm-dialog quit handler when the toolbar is prepared for
        // another room.
        voiceToolbar.setQuitClickListener {
            if (AudioManager.getRoomInfo() != null) {
                tv.athena.core.event.EventBus.post(AudioQuitEvent())
                cancelNotifications()
                voiceToolbar.visibility = View.GONE
            }
        }

        // Three cases: audio already in this room hides the connect button and reattaches the chat
        // fragment with isAdd true. Audio in another room shows the toolbar for that room with its
        // ban state. With no audio, the connect button stays visible.
        if (AudioManager.getRoomInfo() != null) {
            val voiceRoom = AudioManager.getRoomInfo() as MSRoomInfo
            if (voiceRoom.roomId == roomInfo.roomId) {
                connectToVoice.visibility = View.GONE
                connectedToVoice = true
                showTxtChatFragment(true)
            } else {
                syncBanState()
            }
        }

        // init and update at msg count view
        val totalMsgCount = UnreadCountStore.countTotalUnread()
        val atMsgCount = UnreadCountStore.getChannelCount(roomInfo.channelId)
        // Badge rule, repeated in unreadAtObserver: the total unread count across the store drives
        // it. When this channel's stored count equals 2, only the red dot is shown; otherwise a
        // numeric badge is shown, capped so 7 reads "7" and 150 reads "99+". Zero unread shows
        // nothing here.
        if (atMsgCount != null && atMsgCount == 2) {
            if (totalMsgCount > 0) {
                atMsgCountsRedDot.visibility = View.VISIBLE
            }
        } else {
            if (totalMsgCount > 0) {
                atMsgCountsView.visibility = View.VISIBLE
                if (totalMsgCount > 99) {
                    atMsgCountsView.text = "99+"
                } else {
                    atMsgCountsView.text = totalMsgCount.toString()
                }
            }
        }
    }

    private fun setupViewModels() {
        // Must run first: it builds the observers that the observeForever calls below register.
        initRoomObservers()

        voiceRoomViewModel = ViewModelProviders.of(this).get(VoiceRoomViewModel::class.java)
        voiceRoomViewModel.getRoomMembers().observe(
            this,
            Observer<PBUserInVoiceRoom.Resp> {
                // A room-members response carrying a different instance id than this client's,
                // while audio is connected, is treated as a kick. Audio is quit, notifications
                // cleared, the toolbar hidden, the screen closed and a toast shown.
                if (it?.roomInfo != null && it.instantId != YYServiceCore.getInstId() &&
                    AudioManager.getRoomInfo() != null) {

                    tv.athena.core.event.EventBus.post(AudioQuitEvent())
                    cancelNotifications()
                    voiceToolbar.visibility = View.GONE
                    finish()
                    ToastUtils.showToastText(getString(R.string.kick_out))
                }
            })

        downMsgViewModel = ViewModelProviders.of(this).get(DownMsgViewModel::class.java)
        // The dispatcher is scoped to this room's type and id; its enter/quit live data feeds the
        // observers registered next.
        downMsgViewModel.initDispatcher(roomInfo.type, roomInfo.roomId)
        // observeForever ignores the activity lifecycle, so these registrations are paired with
        // removeObserver in onDestroy.
        enterRoomObserver?.let {
            downMsgViewModel.enterRoomLiveData
                .observeForever(it)
        }
        quitRoomObserver?.let {
            downMsgViewModel.quitRoomLiveData
                .observeForever(it)
        }

        membersViewModel = ViewModelProviders.of(this).get(MembersViewModel::class.java)
        // A role result, requested by the settings button, opens the settings popup for that role.
        membersViewModel.roleData.observe(this, Observer { role ->
            role?.let {
                showRoomSettingsDialog(it)
            }
        })

        membersViewModel.getError().observe(this, Observer { e ->
            e?.let {
                ToastUtils.showToastText(getString(R.string.home_error_code, it.code))
            }
        })

        // A reloaded profile, requested from onUpdateUserInfo, updates that member's name and
        // photo in the grid.
        membersViewModel.getUser().observe(this, Observer { user ->
            user?.let {
                membersAdapter.updateMember(it.uid, it.nickName, it.photoUrl)
            }
        })

        envViewModel = ViewModelProviders.of(this).get(EnvViewModel::class.java)

        // The unread observer also uses observeForever and is removed in onDestroy.
        unreadAtObserver?.let {
            UnreadCountStore.unreadCountData.observeForever(it)
        }
    }

    private fun showTxtChatFragment(isAdd: Boolean) {
        // The fragment gets a RoomParentCallback so it can report entering, leaving, notices and
        // keyboard changes back to this activity.
        val fragment =
            TxtChatRoomFragment.newInstance(roomInfo, isAdd, RoomParentCallback(this))
        // Only adds when contentFrame is empty and the activity is not finishing, so repeated
        // connect taps do not stack fragments. The back-stack entry is what restoreVoiceState
        // pops, and commitAllowingStateLoss lets the commit go through after state has been saved.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null && !isFinishing) {
            supportFragmentManager.beginTransaction()
                .addToBackStack(TxtChatRoomFragment.TAG)
                .replace(R.id.contentFrame, fragment).commitAllowingStateLoss()
        }
    }

    private fun toggleFold() {
        // foldEnabled is flipped before the animation starts, so any refreshMembersView during the
        // animation already sees the new state.
        if (foldEnabled) {
            foldEnabled = false
            val animator = createHeightAnimator(from = defaultMembersHeight, to = maxMembersHeight)
            animator.addListener(wrapAnimatorListener {
                ivMore.background = ContextCompat.getDrawable(baseContext, R.drawable.fold)
            })
            animator.start()
        } else {
            // On collapse end, the icon flips back; with six or fewer members the fold control is
            // disabled and hidden, otherwise the list scrolls back to its first member.
            foldEnabled = true
            val animator = createHeightAnimator(from = maxMembersHeight, to = defaultMembersHeight)
            animator.addListener(wrapAnimatorListener {
                ivMore.background =
                    ContextCompat.getDrawable(baseContext, R.drawable.unfold)
                if (membersAdapter.itemCount <= 6) {
                    foldMembers.isEnabled = false
                    ivMore.visibility = View.INVISIBLE
                } else {
                    // has unfold, scroll to ahead
                    membersRv.smoothScrollToPosition(0)
                }
            })
            animator.start()
        }
    }


    private fun updateFoldControls() {
        // Only adjusts the control while collapsed; more than six members (two full rows of three)
        // need the expand control, fewer do not.
        if (!foldEnabled) return
        // 检查列表项数是否大于6个
        if (membersAdapter.itemCount > 6) {
            // 如果列表项数大于6个
            foldMembers.isEnabled = true
            ivMore.visibility = View.VISIBLE
        } else {
            // 如果列表项数不大于6个
            foldMembers.isEnabled = false
            ivMore.visibility = View.INVISIBLE
        }
    }

    /**
     * Collapsed with up to six members: wrap content and record the height. Collapsed with more:
     * fix the height, 210dp the first time, otherwise the value already stored. Expanded: the
     * layout is left alone and only defaultMembersHeight is reset to 210dp, which the next
     * collapse animates to.
     */
    private fun updateMembersLayout() {
        // 根据列表项数调整容器高度
        if (membersAdapter.itemCount <= 6 && foldEnabled) {
            // 将容器高度设置为wrap_content
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = toolBar.id
            }
            membersContainer.layoutParams = layoutParams
            // The height read here is the one from the last layout pass, since the new
            // wrap-content params are only measured on the next pass.
            defaultMembersHeight = membersContainer.height
        } else if (membersAdapter.itemCount > 6 && foldEnabled) {
            // 否则，将容器高度设置为固定值
            defaultMembersHeight = if (defaultMembersHeight == 0) {
                // A stored height wins over 210dp, so a height recorded earlier while there were
                // few members is reused once the list grows past six.
                DensityUtil.dip2px(210f)
            } else {
                defaultMembersHeight
            }
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                defaultMembersHeight
            ).apply {
                topToBottom = toolBar.id
            }
            membersContainer.layoutParams = layoutParams
        } else {
            // 重置为默认高度
            defaultMembersHeight = DensityUtil.dip2px(210f)
        }
    }

    private fun computeMaxHeight() {
        // Worked example: a 1920px screen at density 3 gives a 168px title, a 72px status bar when
        // the system dimen exists and 90px for the 30dp margin, leaving 1920 - 168 - 72 - 90 =
        // 1590px.
        val titleHeight = DensityUtil.dip2px(56f)
        val resource = resources
        // When the system has no status_bar_height dimen the id is 0 and the status bar counts as
        // 0px.
        val resourceId = resource.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight =
            if (resourceId > 0) resource.getDimensionPixelSize(resourceId) else 0
        maxMembersHeight = screenHeight - titleHeight - statusBarHeight - DensityUtil.dip2px(30F)
    }

    fun refreshMembersView() {
        // Called after every page load, join, arrival and departure; the count text always
        // updates, and the resize only happens when skipLayoutUpdate is false.
        updateFoldControls()
        memberCounts.text = membersAdapter.itemCount.toString()
        if (!skipLayoutUpdate) {
            updateMembersLayout()
        }
    }

    private fun animateMembersFold(isShow: Boolean) {
        if (isShow) {
            // 保存展开高度
            savedFoldHeight = membersContainer.height
            // The keyboard opening squeezes the container from its current height down to 1px in
            // 150ms and disables the fold control at the end.
            val animator =
                createHeightAnimator(from = savedFoldHeight, to = 1, duration = 150)
            animator.addListener(wrapAnimatorListener {
                ivMore.visibility = View.INVISIBLE
                foldMembers.isEnabled = false
            })
            animator.start()
        } else {
            // 从折叠高度过渡到之前保存的展开高度
            val animator =
                createHeightAnimator(from = 1, to = savedFoldHeight, duration = 150)
            animator.addListener(wrapAnimatorListener {
                ivMore.visibility = View.VISIBLE
                foldMembers.isEnabled = true
                refreshMembersView()
            })
            animator.start()
        }
    }

    private fun createHeightAnimator(
        from: Int,
        to: Int,
        duration: Long = 300
    ): ValueAnimator {
        // Each frame writes the animated value into the container's existing layout params and
        // requests a layout; the default is 300ms with deceleration.
        return ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { valueAnimator: ValueAnimator ->
                val layoutParams: ViewGroup.LayoutParams = membersContainer.layoutParams
                layoutParams.height = valueAnimator.animatedValue as Int
                membersContainer.requestLayout()
            }
            this.duration = duration
            interpolator = DecelerateInterpolator()
        }
    }

    private fun wrapAnimatorListener(onEnd: (() -> Unit)): Animator.AnimatorListener {
        return AnimatorEndListener(onEnd)
    }


    private fun setupToolbar() {
        setSupportActionBar(toolBar)
        val bar = supportActionBar
        bar?.setDisplayShowTitleEnabled(false)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background_3))
        backIv.setOnClickListener { onBackPressed() }
    }

    /**
     * Only the end callback does anything. Per the Animator contract a cancelled animation still
     * reaches onAnimationEnd, so the callback runs then too.
     */
    class AnimatorEndListener(private val onEnd: (() -> Unit)) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) = Unit
        override fun onAnimationCancel(animation: Animator?) = Unit
        override fun onAnimationStart(animation: Animator?) = Unit
        override fun onAnimationEnd(animation: Animator?) {
            onEnd()
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onActiveSpeakerEventEvent(event: ActiveSpeakerEvent) {
        // Speaker events for audio connected to a different room are ignored; with no audio
        // connected they are still processed.
        val room = AudioManager.getRoomInfo() as? MSRoomInfo
        if (room != null && room.roomId != roomInfo.roomId) {
            return
        }
        val uid = event.uid
        // A uid of 0 maps to the first grid position, which is where addSelfToMembers places this
        // user; any other uid is looked up and -1 means not listed.
        val index = if (uid != 0L) { membersAdapter.indexOfUid(uid)
        } else 0
        if (index >= 0) {
            // Only a member whose row is currently bound on screen gets the wave animation;
            // off-screen members are skipped.
            val holder = membersRv.findViewHolderForAdapterPosition(index) ?: return
            (holder as? VoiceMemberAdapter.MemberViewHolder)?.let {
                tv.athena.klog.api.KLog.b(TAG, "Speak Animation Start, uid: $uid, position: $index")
                it.waveView.start()
            }
        }
    }

    private fun addSelfToMembers() {
        // Builds this user's entry from the signed-in account and puts it at the top of the grid.
        val memberInfo = MSMember()
        val account = tv.athena.auth.api.AuthStore.getAccount()
        memberInfo.uid = account.userId
        memberInfo.nickName = account.name
        memberInfo.photoUrl = account.headUrl.toString()
        membersAdapter.addMemberToTop(memberInfo)
    }

    private fun showNotification() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later the notification needs the "voice" channel, which is created
        // before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.voice_notification_channel_name)
            createNotificationChannel("voice", channelName, NotificationManager.IMPORTANCE_HIGH)
        }
        NotificationCompat.InboxStyle()
        // Tapping the notification reopens this activity with the current room passed as the
        // room_info extra.
        val intent = Intent(applicationContext, VoiceRoomActivity::class.java).apply {
            putExtra("room_info", roomInfo as Parcelable)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and replaces its extras with the newest room.
        val contentIt = PendingIntent.getActivity(
            applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, "voice")
            .setContentTitle(getString(R.string.voice_notification_title))
            .setContentText(getString(R.string.voice_notification_content))
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.push_small_icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.push_large_icon))
            .setAutoCancel(false)
            .setOngoing(true)
            .setTicker("new message")
            .setContentIntent(contentIt)
            .build()
        // The notification is ongoing with fixed id 1, so a repeat replaces it rather than adding
        // another; cancelNotifications is what removes it.
        if (!isFinishing) {
            nm.notify(1, notification)
        }
    }

    private fun registerNetReceiver() {
        netStateReceiver.register(this)
        netStateReceiver.addObserver(this)
    }

    private fun unregisterNetReceiver() {
        if (netStateReceiver == null) return
        netStateReceiver.unregister(this)
        netStateReceiver.removeObserver(this)
    }

    // 创建一个通知渠道
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(
        channelId: String,
        channelName: String,
        importance: Int
    ) {
        // Re-creating an existing channel id does not change its importance; the system keeps the
        // first value.
        val channel = NotificationChannel(channelId, channelName, importance)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result handling ignores the request and result codes and only looks at the roomName and
        // size extras.
        val roomName = data?.extras?.getString("roomName")
        // size is read only when the key is present, so a missing size stays null instead of
        // becoming 0 and overwriting the limit.
        val size = data?.extras?.takeIf { it.containsKey("size") }?.getInt("size")
        if (roomName != null) {
            roomInfo.roomName = roomName!!
            this.roomName.text = roomName!!
        }
        if (size != null) {
            roomInfo.limit = size!!
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // A visible toolbar whose audio has gone is hidden, otherwise it is refreshed to the
        // current state.
        if (voiceToolbar != null && voiceToolbar.visibility == View.VISIBLE) {
            val room = AudioManager.getRoomInfo() as? MSRoomInfo
            if (room == null) {
                voiceToolbar.visibility = View.GONE
            } else {
                voiceToolbar.refreshState()
            }
        }

        // Re-entry after this user's own quit is deferred to onResume and only happens if audio is
        // still connected to this same room.
        if (pendingRejoin) {
            val room = AudioManager.getRoomInfo() as? MSRoomInfo
            if (room != null && room.roomId == roomInfo.roomId) {
                pendingRejoin = false
                envViewModel.enterRoomInternal(roomInfo, true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Undoes the observeForever registrations and the network receiver set up in onCreate, which
     * would otherwise outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        //remove observer
        enterRoomObserver?.let {
            downMsgViewModel.enterRoomLiveData
                .removeObserver(it)
        }
        quitRoomObserver?.let {
            downMsgViewModel.quitRoomLiveData
                .removeObserver(it)
        }
        unreadAtObserver?.let {
            UnreadCountStore.unreadCountData.removeObserver(it)
        }
        unregisterNetReceiver()
    }

    override fun onBackPressed() {
        // Back closes the whole screen directly instead of first popping the chat fragment off the
        // back stack.
        finish()
    }

    private fun cancelNotifications() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears every notification this app has posted, including the ongoing voice notification.
        nm.cancelAll()
    }

    @tv.athena.annotation.MethodMarker
    fun onViolateFreezeRoomEvent(event: ViolateFreezeRoomEvent) {
        // Only handled while no chat fragment is in contentFrame. Audio in the frozen room quits
        // locally (no quit message sent) and shows the notice. Without audio, only an owner or
        // admin sees the notice, and audio in another room means nothing happens.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            val voiceRoom = AudioManager.getRoomInfo()
            if (voiceRoom != null) {
                val currentVoiceRoom = voiceRoom as MSRoomInfo
                if (event.roomId == currentVoiceRoom.roomId) {
                    tv.athena.klog.api.KLog.b(
                        TxtChatRoomFragment.TAG,
                        "In VoiceRoomActivity, Current voice connected Channel, ViolateFreezeChannelEvent msg:" + event.popupMsg
                    )
                    leaveRoom(currentVoiceRoom, false)
                    DialogHelper.showNotice(
                        supportFragmentManager,
                        event.popupMsg
                    ) { }
                }
            } else {
                if (event.isOwnOrAdmin) {
                    tv.athena.klog.api.KLog.b(
                        TxtChatRoomFragment.TAG,
                        "In VoiceRoomActivity, isOwnOrAdmin: " + event.isOwnOrAdmin + ", ViolateFreezeChannelEvent msg:" + event.popupMsg
                    )
                    DialogHelper.showNotice(
                        supportFragmentManager,
                        event.popupMsg
                    ) { }
                }
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onViolateFreezeChannelEvent(event: ViolateFreezeChannelEvent) {
        // Handled only while no chat fragment is shown. If this screen's channel is frozen, any
        // audio in it is quit, a frozen-state event is posted and the notice closes the screen
        // when dismissed.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            val voiceRoom = AudioManager.getRoomInfo()
            if (roomInfo.channelId == event.channelId) {
                tv.athena.klog.api.KLog.b(
                    TxtChatRoomFragment.TAG,
                    "In VoiceRoomActivity, Current Channel, ViolateFreezeChannelEvent msg:" + event.popupMsg
                )
                if (voiceRoom != null) {
                    val currentVoiceRoom = voiceRoom as MSRoomInfo
                    if (currentVoiceRoom.channelId == event.channelId) {
                        leaveRoom(currentVoiceRoom, false)
                    }
                }
                tv.athena.core.event.EventBus.post(QueryFrozenStateSuccessEvent())
                DialogHelper.showNotice(supportFragmentManager, event.popupMsg) { finish() }
            } else {
                // A different channel froze: if it holds the connected audio, that audio is quit
                // and the user told. Without audio, owners or admins still get the notice.
                if (voiceRoom != null) {
                    val currentVoiceRoom = voiceRoom as MSRoomInfo
                    if (currentVoiceRoom.channelId == event.channelId) {
                        leaveRoom(currentVoiceRoom, false)
                        tv.athena.klog.api.KLog.b(
                            TxtChatRoomFragment.TAG,
                            "In VoiceRoomActivity, Current voice connected Channel, ViolateFreezeChannelEvent msg:" + event.popupMsg
                        )
                        DialogHelper.showNotice(
                            supportFragmentManager,
                            event.popupMsg
                        ) { }
                    }
                } else {
                    if (event.isOwnOrAdmin) {
                        tv.athena.klog.api.KLog.b(
                            TxtChatRoomFragment.TAG,
                            "In VoiceRoomActivity, isOwnOrAdmin: " + event.isOwnOrAdmin + ", ViolateFreezeChannelEvent msg:" + event.popupMsg
                        )
                        DialogHelper.showNotice(
                            supportFragmentManager,
                            event.popupMsg
                        ) { }
                    }
                }
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onDeleteChannelEvent(event: DeleteChannelEvent) {
        // Ignored while the chat fragment is shown and for channels already handled.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) != null) return
        if (deletedChannelIds.contains(event.channelId)) {
            return
        }
        val voiceRoom = AudioManager.getRoomInfo() as? MSRoomInfo
        // This screen's channel was deleted: audio in it is quit without a quit message, and
        // dismissing the notice closes the screen.
        if (roomInfo.channelId == event.channelId) {
            deletedChannelIds.add(event.channelId)
            if (voiceRoom != null) {
                if (roomInfo.channelId == voiceRoom.channelId) {
                    leaveRoom(voiceRoom, false)
                }
            }
            val msg = getString(R.string.channel_delete)
            DialogHelper.showNotice(supportFragmentManager, msg) {
                finish()
            }
        } else if (voiceRoom != null) {
            // current not this channel
            if (voiceRoom.channelId == event.channelId) {
                // Another channel holding the connected audio was deleted: the audio is quit and a
                // notice shown, and this screen stays open.
                deletedChannelIds.add(event.channelId)
                leaveRoom(voiceRoom, false)
                val msg = getString(R.string.voice_connected_channel_delete)
                DialogHelper.showNotice(supportFragmentManager, msg) { }
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onDeleteRoomEvent(event: DeleteRoomEvent) {
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) != null) return
        // Ignored while the chat fragment is shown and for rooms already handled.
        if (deletedRoomIds.contains(event.roomId)) {
            return
        }
        // This room was deleted: the notice closes the screen on dismiss; no leaveRoom call is
        // made on this path.
        if (roomInfo.roomId == event.roomId) {
            deletedRoomIds.add(event.roomId)
            val msg = getString(R.string.room_delete)
            DialogHelper.showNotice(supportFragmentManager, msg) { finish() }
        } else {
            // Another room holding the connected audio was deleted: that audio is quit, a notice
            // shown and this screen stays open.
            val currentRoom = AudioManager.getRoomInfo()
            if (currentRoom != null) {
                val voiceRoom = currentRoom as MSRoomInfo
                if (voiceRoom.roomId == event.roomId) {
                    deletedRoomIds.add(event.roomId)
                    leaveRoom(voiceRoom, false)
                    val msg = getString(R.string.voice_connected_room_delete)
                    DialogHelper.showNotice(supportFragmentManager, msg) { }
                }
            }
        }
    }

    private fun leaveRoom(roomInfo: MSRoomInfo, isSendMessage: Boolean = true): String {
        // Always posts the audio quit; a quit message to the server is only sent when
        // isSendMessage is true, which the confirm dialog does and the event handlers turn off.
        tv.athena.core.event.EventBus.post(AudioQuitEvent())
        if (isSendMessage) {
            getComMessenger()?.run {
                quitRoom(roomInfo.channelId, roomInfo.roomId, tv.athena.auth.api.AuthStore.getUserId(), roomInfo.type, roomInfo.ugid)
            }
        }
        // Clears notifications and hides the toolbar, then returns the id of the room that was
        // left.
        cancelNotifications()
        if (voiceToolbar.visibility == View.VISIBLE) {
            voiceToolbar.visibility = View.GONE
        }
        return roomInfo.roomId
    }


    private fun popErrorCodeTips(errCode: Int, onDismiss: ((() -> Unit))) {
        var msg = ""
        // Maps known status codes to their messages; any other code leaves msg at its initial
        // value and the notice is still shown.
        if (errCode == StatusCodes.roomMembersLimit) {
            msg = getString(R.string.room_members_limit)
        } else if (errCode == StatusCodes.roomFrozen) {
            msg = getString(R.string.room_frozen)
        } else if (errCode == StatusCodes.txtIllegal) {
            msg = getString(R.string.txt_illegal)
        } else if (errCode == StatusCodes.voiceDisconnected) {
            msg = getString(R.string.disconnect_voice)
        } else if (errCode == StatusCodes.roomEncrypted) {
            msg = getString(R.string.room_encrypted_tip)
        }
        // The caller's onDismiss runs first; for an encrypted room the screen also closes
        // afterwards.
        DialogHelper.showNotice(supportFragmentManager, msg) {
            onDismiss()
            if (errCode == StatusCodes.roomEncrypted) {
                finish()
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun updateSingleRoomInfo(event: RoomUpdateEvent) {
        // Both the channel and room ids must match before the name and limit are updated.
        if (event.channelId == roomInfo.channelId && event.roomId == roomInfo.roomId) {
            roomInfo.roomName = event.roomName
            roomInfo.limit = event.limit
            roomName.text = roomInfo.roomName
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onUpdateUserInfo(event: UpdateUserInfoEvent) {
        // This user's own change is applied straight from the event. For others, the profile is
        // reloaded only if they are listed, and the result reaches the getUser observer.
        if (event.uid == tv.athena.auth.api.AuthStore.getUserId()) {
            membersAdapter.updateMember(event.uid, event.name, event.avatarUrl)
        } else {
            if (membersAdapter.indexOfUid(event.uid) >= 0) {
                tv.athena.klog.api.KLog.b(
                    TAG,
                    "query other user info, uid: " + event.uid + ", name: " + event.name
                )
                membersViewModel.loadUser(event.uid)
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onUpdateAdminChannelListEvent(event: UpdateAdminChannelListEvent) {
        // Admin changes for this channel show or hide the settings button.
        if (event.channelId == roomInfo.channelId) {
            if (event.isAddAdmin) {
                setting.visibility = View.VISIBLE
            } else {
                setting.visibility = View.GONE
            }
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onGuideBackClick(event: RoomStatusEvent) {
        // Any RoomStatusEvent closes the screen, whatever its content.
        finish()
    }

    @tv.athena.annotation.MethodMarker
    fun onInviteLinkCreatedEvent(event: InviteLinkCreatedEvent) {
        // Shares only for a new, non-empty link and only while the screen is not finishing.
        if (!event.inviteLink.isNullOrEmpty() && !event.isUpdateLink && !isFinishing) {
            shareRoom(roomInfo)
        }
    }

    private fun initRoomObservers() {
        // Only enter events for this channel and room count. Others are appended directly while
        // the last page added fewer than 21 members; otherwise paging is reopened with
        // setNoMore(false) so the arrival comes in through the next page. This user's own entry
        // posts the ongoing notification instead.
        enterRoomObserver = Observer {
            if (it != null && it.channelId == roomInfo.channelId && it.roomId == roomInfo.roomId) {
                if (it.uid != tv.athena.auth.api.AuthStore.getUserId()) {
                    if (addedCount < 21) {
                        val member = MSMember(it.uid, it.nickName, it.photoUrl, it.instid)
                        val added = membersAdapter.addMember(member)
                        if (added) {
                            refreshMembersView()
                            if (isResumed) {
                                ToastUtils.showToastTextAtPosition(
                                    getString(R.string.user_enter_voice_room, member.nickName),
                                    Gravity.BOTTOM, 0, DensityUtil.dip2px(100F)
                                )
                            }
                        }
                    } else {
                        // Paging is reopened instead of inserting, so the next load picks the
                        // member up at the right offset.
                        loadMoreWrapper.setNoMore(false)
                    }
                } else {
                    tv.athena.klog.api.KLog.b(TAG, "myself(" + it.nickName + ": " + it.uid + ") enter the room: " + it.roomId)
                    showNotification()
                }
            }
        }
        // A quit for this channel and room: this user's own quit, while still listed, defers
        // re-entry via pendingRejoin. Others are removed by uid and instance id together, so
        // another instance of the same user stays listed.
        quitRoomObserver = Observer {
            if (it != null && it.channelId == roomInfo.channelId && it.roomId == roomInfo.roomId) {
                if (it.uid == tv.athena.auth.api.AuthStore.getUserId()) {
                    if (membersAdapter.indexOfUid(it.uid) != -1) {
                        tv.athena.klog.api.KLog.b(TAG, "myself quit the room: ${it.roomId}")
                        pendingRejoin = true
                    }
                } else {
                    val removed = membersAdapter.removeMemberByInstance(it.uid, it.instid)
                    if (removed) {
                        refreshMembersView()
                    }
                }
            }
        }
        // The emitted value is only a trigger; the badge is recomputed from the store with the
        // same rule as in setupViews, and zero unread hides the badge or dot.
        unreadAtObserver = Observer {
            if (it != null) {
                val msgUnreadCount = UnreadCountStore.countTotalUnread()
                val atMsgCount = UnreadCountStore.getChannelCount(roomInfo.channelId)
                if (atMsgCount != null && atMsgCount == 2) {
                    if (msgUnreadCount > 0) {
                        atMsgCountsRedDot.visibility = View.VISIBLE
                    } else {
                        atMsgCountsRedDot.visibility = View.GONE
                    }
                } else {
                    if (msgUnreadCount > 0) {
                        atMsgCountsView.visibility = View.VISIBLE
                        if (msgUnreadCount > 99) {
                            atMsgCountsView.text = "99+"
                        } else {
                            atMsgCountsView.text = msgUnreadCount.toString()
                        }
                    } else {
                        atMsgCountsView.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun showQuitConfirmDialog(voiceRoom: MSRoomInfo) {
        // Not cancelable by outside touch; confirming calls leaveRoom with its default, so a quit
        // message is also sent to the server.
        DialogHelper.showConfirm(
            this, getString(R.string.home_confirm_dialog_tip),
            getString(R.string.quit_voice), false,
            object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    leaveRoom(voiceRoom)
                }
            }, NoOpCancelListener()
        )
    }

    fun getMembersInChannel(channelId: String): List<MSMember> {
        // Public so callers outside this class can get mentionable members for a channel from the
        // grid.
        return membersAdapter.getMentionableMembers(channelId)
    }

    private fun showRoomSettingsDialog(role: Int) {
        tv.athena.klog.api.KLog.b("TxtChatRoomActivity", "popRoomSettingsDialog for role : " + role)
        val items = arrayListOf<PopupItem>().apply {
            // Roles 3 and 2 get a room-settings entry; every role gets the cancel entry, so other
            // roles see a popup with cancel only.
            if (role == 3 || role == 2) {
                add(PopupItem(getString(R.string.room_setting), null, 2, object : PopupItem.OnActionListener {
                    override fun onAction() {
                        openRoomSetting(roomInfo)
                    }
                }))
            }
            add(PopupItem(getString(R.string.home_cancel), null, 2, null))
        }
        val popupDialogsUtil = CommonPopupDialog(this@VoiceRoomActivity, null, items, null).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
        // The role result can arrive while the activity is closing, so the popup is only shown on
        // a live activity.
        if (!isFinishing && !isDestroyed) {
            popupDialogsUtil.show()
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onCloseRoomEvent(event: CloseRoomEvent) {
        // A forced close shuts this screen if either the channel or the room matches. A normal
        // close shuts it only when the room differs. Both skip the transition animation.
        if (event.forceToClose) {
            if (event.channelId == roomInfo.channelId || event.roomId == roomInfo.roomId) {
                finish()
                overridePendingTransition(0, 0)
            }
        } else {
            if (event.roomId != roomInfo.roomId) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        // Every network change asks the view model to reload the users in the room.
        voiceRoomViewModel.loadUsersInRoom()
    }

    @tv.athena.annotation.MethodMarker
    fun onBannedUserEvent(event: BannedUserEvent) {
        // Only bans aimed at this user change the toolbar.
        if (event.uid == tv.athena.auth.api.AuthStore.getUserId()) {
            applyUserBan(event.isBanned, event.channelId)
        }
    }

    @tv.athena.annotation.MethodMarker
    fun onBannedVoiceRoomEvent(event: BannedVoiceRoomEvent) {
        val room = AudioManager.getRoomInfo()
        // Only the room the audio is connected to matters. A "TXT" type means a text ban, any
        // other value a voice ban, and a ban is only cleared if it is currently set.
        if (room != null && (room as MSRoomInfo).roomId == event.roomId) {
            if (event.isBanned) {
                if (event.roomBanType == "TXT") {
                    voiceToolbar.setBan(VoiceToolbar.BanType.TEXT_BAN);
                } else {
                    voiceToolbar.setBan(VoiceToolbar.BanType.VOICE_BAN);
                }
            } else {
                if (event.roomBanType == "TXT") {
                    if (voiceToolbar.getBanInfo().isTextBan) {
                        voiceToolbar.clearBan(VoiceToolbar.BanType.TEXT_BAN);
                    }
                } else {
                    if (voiceToolbar.getBanInfo().isVoiceBan) {
                        voiceToolbar.clearBan(VoiceToolbar.BanType.VOICE_BAN);
                    }
                }
            }
        }
    }

    private fun applyUserBan(isBan: Boolean, channelId: String) {
        val voiceRoomInfo = AudioManager.getRoomInfo()
        // Applies or clears the user ban only when the audio is connected in the event's channel.
        if (voiceRoomInfo != null && (voiceRoomInfo as MSRoomInfo).channelId == channelId) {
            if (isBan) {
                voiceToolbar.setBan(VoiceToolbar.BanType.USER_BAN);
            } else {
                if (voiceToolbar.getBanInfo().isUserBan) {
                    voiceToolbar.clearBan(VoiceToolbar.BanType.USER_BAN);
                }
            }
        }
    }

    private fun syncBanState(){
        // Shows the toolbar for the connected room, then applies the messenger's stored ban flag
        // for its channel; a channel without an entry leaves the ban state as it is.
        val voiceRoomInfo = AudioManager.getRoomInfo() as? MSRoomInfo
        if (voiceRoomInfo != null) {
            initVoiceToolbar(voiceRoomInfo);
            val isBan = getComMessenger()?.getBannedByChannelList()?.get(voiceRoomInfo.channelId) as Boolean?;
            if (isBan != null) {
                if (isBan!!) {
                    voiceToolbar.setBan(VoiceToolbar.BanType.USER_BAN);
                } else {
                    if (voiceToolbar.getBanInfo().isUserBan) {
                        voiceToolbar.clearBan(VoiceToolbar.BanType.USER_BAN);
                    }
                }
            }
        }
    }

    private fun initVoiceToolbar(voiceRoomInfo: MSRoomInfo){
        // Makes the toolbar visible and refreshes it, then replaces its listeners with ones for a
        // room other than this screen's.
        voiceToolbar.visibility = View.VISIBLE;
        voiceToolbar.refreshState();
        voiceToolbar.applyRoomInfoLayout();
        voiceToolbar.setTextClickListener {
            // Tapping text while user- or text-banned only shows a toast.
            if (voiceToolbar.getBanInfo().isUserBan || voiceToolbar.getBanInfo().isTextBan) {
                ToastUtils.showToastTextWithDuration(getString(R.string.speaking_not_allowed), 0);
            }
        };
        // Tapping the room info closes this screen.
        voiceToolbar.setRoomInfoClickListener {
            this@VoiceRoomActivity.finish();
        };
        // Quitting from here goes through the confirm dialog, which sends the quit message.
        voiceToolbar.setQuitClickListener {
            val currentVoiceRoom : MSRoomInfo? = AudioManager.getRoomInfo() as? MSRoomInfo;
            if (currentVoiceRoom != null) {
                showQuitConfirmDialog(currentVoiceRoom);
            }
        };
    }

    fun restoreVoiceState() {
        // Called when the chat fragment quits: this user's entry is removed and the grid
        // refreshed.
        if (membersAdapter.removeMember(tv.athena.auth.api.AuthStore.getUserId())) {
            refreshMembersView()
        }
        // Popping immediately can throw while the fragment manager is already running
        // transactions; the exception is logged and the rest of the reset still runs.
        try {
            // pop transact fragments
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tv.athena.klog.api.KLog.b(TAG, "catch exception: Unable to resume activity,FragmentManager is already executing transactions")
        }
        // Restores the pre-join state: connect button visible, spinner stopped and not connected.
        connectToVoice.visibility = View.VISIBLE
        if (loadingView.visibility == View.VISIBLE) {
            hideLoading()
        }
        connectedToVoice = false
    }

    private fun hideLoading() {
        // Stops the spinner before hiding it; showLoading does the reverse order.
        loadingView.stop()
        loadingView.visibility = View.GONE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        loadingView.start()
    }

    private fun onEnteredRoom() {
        // Called when the chat fragment reports entry: hides the spinner and connect button, puts
        // this user at the top of the grid and refreshes the view.
        tv.athena.klog.api.KLog.b("VoiceRoomActivity", "has entered the room: ${roomInfo.roomName} - ${roomInfo.roomId}")
        hideLoading()
        connectToVoice.visibility = View.GONE
        addSelfToMembers()
        refreshMembersView()
    }

    /**
     * Nothing happens on disconnect; only onNetworkChanged reloads users.
     */
    override fun onNetworkDisconnected() {
    }

    /**
     * The text chat's way back to this screen: its notices, its leaving and its entering the room.
     */
    inner class RoomParentCallback(private val activity: VoiceRoomActivity) : IDoInParentActivity {
        /**
         * Text takes precedence and is shown as is; with no text the type is treated as a status
         * code (null becomes 0) and mapped by popErrorCodeTips.
         */
        override fun popUpNoticeDialog(type: Int?, text: String?, onClick: () -> Unit) =
            if (text != null) DialogHelper.showNotice(activity.supportFragmentManager, text) { onClick() }
            else activity.popErrorCodeTips(type ?: 0, onClick)

        /**
         * Leaving from the fragment restores the pre-join layout and pops the fragment.
         */
        override fun quitFromTxtFragment() = activity.restoreVoiceState()

        override fun hasEnteredRoom() = activity.onEnteredRoom()

        /**
         * Keyboard open collapses the members container and keyboard closed restores it.
         */
        override fun keyBoardStateChanged(isOpend: Boolean) = activity.animateMembersFold(isOpend)

        override fun finishActivity() = activity.finish()
    }

    /** Voice needs the microphone: without it the screen says so. */
    inner class RecordAudioPermissionCallback : PermissionCallback {
        /**
         * Nothing to do when the microphone is granted.
         */
        override fun hasPermission() {
        }

        /**
         * A denial only shows a toast; the screen stays open.
         */
        override fun noPermission() {
            ToastUtils.showToastText(getString(R.string.tip_no_mic_permission))
        }
    }

    companion object{
        /**
         * Log tag used by the speaker, arrival and quit log lines.
         */
        private const val TAG = "VoiceRoomActivity"
    }
}
