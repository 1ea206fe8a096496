/*
 * Hosts the home screen: a four-page pager of home, videos, tools and profile fragments that
 * cannot be swiped and is driven by a bottom TabLayout, whose tab views come from TabItemFactory
 * and are restyled by updateTabIcon. onCreate builds the tabs, then the view models and the
 * time-tick receiver, and finally passes the launch intent to HomeViewModel. Bus events reach the
 * @MethodMarker methods, which mostly show a notice or post follow-up events such as
 * AudioQuitEvent. Notices raised while the activity is not resumed are queued in IComPopUpDialog
 * and shown in onResume, with HomeViewModel.isSharing as the shared resumed flag. HomeFragment
 * reaches invite and voice-link handling through the callback object from createHomeCallbacks.
 */
package com.lanrotec.mobile.home

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.chatroom.api.AudioQuitEvent
import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.lanrotec.mobile.chatroom.api.MuteUserEvent
import com.lanrotec.mobile.commessenger.api.DialogInfo
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.commessenger.api.IComPopUpDialog
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BlacklistAddEvent
import com.lanrotec.mobile.commessenger.api.event.BlacklistRemoveEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeUserEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnUserAvaterEvent
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.service.ActivityForegroundTracker
import com.lanrotec.mobile.framework.service.ForegroundListener
import com.lanrotec.mobile.framework.util.ClipboardHelper
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.framework.util.versions.CodeRegistry
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.channel.ChannelLabel
import com.lanrotec.mobile.home.channel.EmptyEvent
import com.lanrotec.mobile.home.channel.ToggleEvent
import com.lanrotec.mobile.home.api.QuitVoiceBeforeLogoutEvent
import com.lanrotec.mobile.home.fragments.HomeFragment
import com.lanrotec.mobile.home.fragments.HomeFragmentCallback
import com.lanrotec.mobile.home.fragments.HomeViewPagerAdapter
import com.lanrotec.mobile.home.fragments.ToolsFragment
import com.lanrotec.mobile.home.fragments.VideosFragment
import com.lanrotec.mobile.home.heartbeat.TimeTickReceiver
import com.lanrotec.mobile.home.ui.room.RoomMembersListFragment
import com.lanrotec.mobile.home.viewmodel.HomeViewModel
import com.lanrotec.mobile.home.viewmodel.PersonalViewModel
import com.lanrotec.mobile.home.widget.SwipeControllableViewPager
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import com.yy.pushsvc.YYPush

import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

/**
 * Registered as the observer of the ActivityForegroundTracker created in onCreate, so onForeground
 * and onBackground run when that tracker reports a change.
 */
class HomeActivity : BaseActivity(), ForegroundListener {

    /**
     * Index 2 is the tools page in the list built by initTabs (0 home, 1 videos, 2 tools, 3
     * profile), so the screen opens on tools and trackTab reports the key "tool".
     */
    private val defaultTab = 2
    private val timeTickReceiver = TimeTickReceiver()

    private var service : ActivityForegroundTracker? = null

    private var homeFragment: HomeFragment? = null

    private var homeViewPagerAdapter: HomeViewPagerAdapter? = null

    private var homeViewModel: HomeViewModel? = null
    /**
     * Assigned in initViewModels; reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personalViewModel: PersonalViewModel

    /**
     * These lazy lookups resolve on first use and must not be touched before setContentView in
     * onCreate, or the lookup fails.
     */
    private val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tablayout) }
    private val homeViewPager: SwipeControllableViewPager by lazy { findViewById<SwipeControllableViewPager>(R.id.viewpager) }
    private val snackbarView: CoordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.snackbar_view) }

    private val snackBarManager by lazy {
        SnackbarTipPresenter(this@HomeActivity, snackbarView)
    }

    /**
     * Backs onBackground, which stores the selected channel position under the key "position".
     */
    private val preferences: SharedPrefsHelper by lazy {
        SharedPrefsHelper.create(RuntimeInfo.getContext()).setPreferencesName("lastChannel")
    }

    /**
     * These three services are looked up through AxisCenter on first use and may be null; every
     * use goes through ?. so a missing service skips that step.
     */
    private val commessenger by lazy { AxisCenter.getService(IComMessenger::class.java)}

    private val comPopUpDialog by lazy { AxisCenter.getService(IComPopUpDialog::class.java) }

    private val voiceController by lazy { AxisCenter.getService(IVoiceController::class.java) }

    companion object {
        private val TAG = HomeActivity::class.java.simpleName

        fun getTag() = TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity_main)

        // The tracker keeps this activity as its observer until stopTracking in onDestroy.
        service = ActivityForegroundTracker.create(application)
        service?.setObserver(this@HomeActivity)

        // initTabs runs first because it creates homeFragment, which onForeground, onBackground
        // and the callbacks depend on.
        initTabs()
        initViewModels()

        registerTimeTickReceiver()//register timeTickReceiver to receive system time tick
        // Runs after initViewModels so homeViewModel exists; with a null view model the ?. would
        // drop the intent.
        homeViewModel?.parseCreateIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passes the homeFragment built in initTabs so the view model can act on the page that
        // already exists.
        homeViewModel?.parseNewIntent(intent, homeFragment)
    }

    private fun initTabs() {
        //create view objects
        homeFragment = HomeFragment.newInstance(createHomeCallbacks())
        val toolFragment = ToolsFragment()
        val videosFragment = VideosFragment()
        // The profile page comes from ARouter's /setting/personal route; the cast throws if that
        // route does not give a Fragment.
        val profileFragment : Fragment = ARouter.getInstance().build("/setting/personal").navigation() as Fragment
        // This list order fixes the tab indexes used everywhere else: trackTab keys,
        // TabItemFactory arrays, tab 0 for pending links and tab 1 for video playback.
        val initTravel: ArrayList<Fragment> = arrayListOf(homeFragment as Fragment , videosFragment , toolFragment , profileFragment)

        homeViewPagerAdapter = HomeViewPagerAdapter(supportFragmentManager, initTravel)
        homeViewPager.adapter = homeViewPagerAdapter
        setCurrentTab(defaultTab)//set current item
        trackTab(defaultTab)//the default tab
        // With four pages, a limit of 3 keeps every page attached, so each fragment keeps its
        // state across tab switches.
        homeViewPager.offscreenPageLimit = 3 //to make sure the fragments are not released after switching between tabs
        // Pages change only through tab taps or select calls, never by swiping.
        homeViewPager.swipeEnabled = false

        // setupWithViewPager builds one tab per adapter page, so the custom views are applied
        // afterwards in the loop below.
        tabLayout.setupWithViewPager(homeViewPager)

        tabLayout.addOnTabSelectedListener(TabSelectionListener(videosFragment))
        // Only the default tab is built with its selected icon; later selection changes go through
        // updateTabIcon from the listener.
        for (i in 0 until tabLayout.tabCount) {
            if (i == defaultTab) {
                tabLayout.getTabAt(i)?.select()
                tabLayout.getTabAt(i)?.setCustomView(TabItemFactory.createTabView(this, i, true))
            } else {
                tabLayout.getTabAt(i)?.setCustomView(TabItemFactory.createTabView(this, i))
            }
        }
    }

    private fun initViewModels() {
        //create view models
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        //Monitor network error and show snackbar tip
        personalViewModel.errorLiveData.observe(this,  Observer { error: MSThrowable? ->
            error?.let {
                // A null error is ignored and the statusCode0 code is dropped; every other error
                // becomes a bottom snackbar showing its code.
                if (error.code == StatusCodes.accessor.statusCode0) {
                    //just skip this error tip
                } else {
                    snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, error.code))
                }
            }
        })
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerTimeTickReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(timeTickReceiver)
        service?.stopTracking()
    }

    override fun onBackPressed() {
        // Back first leaves video fullscreen. When the videos page is current and the tab bar is
        // hidden by a ToggleEvent with enabled set, it only calls exitFullscreen.
        val currentVideosFg = homeViewPagerAdapter?.getItem(homeViewPager.currentItem)
        if (currentVideosFg is VideosFragment) {
            if(tabLayout.visibility == View.GONE){
                currentVideosFg.exitFullscreen()
                return
            }
        }
        // Otherwise it opens the launcher without calling super, so this activity leaves the
        // screen but is not finished.
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onForeground() {
        // Clipboard invites are checked only when homeFragment exists and reports its error
        // handling done, the user is logged in, and homeViewModel holds no invite link.
        homeFragment ?: return
        if(!homeFragment!!.isErrorHandled())
            return
        if(AuthStore.isLoggedIn()){
            //only if no invitation link is being handled
            if(homeViewModel?.inviteLink == null) {
                //check the clip board for invitation
                handleClipboardLink()
            }
        }
    }

    override fun onBackground() {
        // Nothing is written when the fragment or its channel adapter is missing.
        homeFragment ?: return
        homeFragment!!.channelAdapter ?: return
        val editor = preferences.getEditor()
        editor.putInt("position", homeFragment!!.channelAdapter!!.selectedPosition)
        preferences.commit()
    }

    override fun onResume() {
        super.onResume()
        // isSharing is true only between onResume and onPause. The notice handlers use it to
        // choose between showing a dialog now and queuing it in comPopUpDialog.
        homeViewModel?.isSharing = true
        comPopUpDialog?.let {
            // Queued notices are shown in insertion order and then cleared, so each one is
            // displayed once.
            val size = it.getDialogList().size
            for (i in 0 until size) {
                val msg = it.getDialogList().get(i).tipMsg
                DialogHelper.showNotice(supportFragmentManager, msg) { }
            }
            it.clearDialogList()
        }
    }

    override fun onPause() {
        super.onPause()
        homeViewModel?.isSharing = false
    }

    private fun registerTimeTickReceiver() {
        val intentFilter = IntentFilter()
        // TIME_TICK is delivered only to receivers registered in code, so this registration cannot
        // move to the manifest.
        intentFilter.addAction("android.intent.action.TIME_TICK")
        registerReceiver(timeTickReceiver, intentFilter)
    }

    /**
     * @param id : channel or voice room id
     * @param msg : notice shown to the user
     */
    private fun handleVoiceLink(id: String, msg: String, isJoined : Boolean): Boolean {
        // Returns true when id matches the voice controller's channelId or voiceRoomId. Returns
        // false when there is no controller or no match.
        voiceController?.let {
            if ((id == it.channelId) || (id == it.voiceRoomId)) {
                // The notice appears only when no messenger room is current and isJoined is set.
                // For example, an id equal to voiceRoomId with isJoined false skips the notice,
                // but audio still quits and the method returns true.
                if(commessenger?.getCurRoomId() == null && isJoined) {
                    if(homeViewModel?.isSharing == true) {
                        DialogHelper.showNotice(supportFragmentManager, msg) { }
                    } else {
                        comPopUpDialog?.addDialog(DialogInfo(0, msg, false))
                    }
                }
            }
            if ((id == it.channelId) || (id == it.voiceRoomId)) {
                // Quitting audio and clearing notifications happen on every match, whether or not
                // a notice was shown.
                EventBus.post(AudioQuitEvent())
                //cancel all audio room related notifications
                cancelNotifications()
                return true
            }
        }
        return false
    }

    /**
     * cancel all the notifications from audioroom
     */
    private fun cancelNotifications() {
        val mNotificationManager: NotificationManager =
            this@HomeActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll clears every notification this app has posted, not only the audio room ones.
        mNotificationManager.cancelAll()
    }

    /**
     * check clip board for invitation link and open the invitation page
     */
    private fun handleClipboardLink() {
        // Returns quietly when the clipboard gives no invite link; otherwise the link is passed
        // on, tagged with the source "clipBoard".
        val invitation = ClipboardHelper.getClipboardInviteLink()
        invitation ?: return
        updateChannel(invitation, "clipBoard")
    }

    /**
     * @param from indicate clip board launch or other launch
     */
    private fun updateChannel(invitation: String, from: String) {
        // Sets the link on the channels view model, records launchSource for the report in
        // showInviteDialog, and marks the invite as handled.
        homeFragment?.channelsViewModel?.setChannelLink(invitation)
        homeViewModel?.launchSource = from
        homeViewModel?.inviteHandled = true
    }

    private fun createHomeCallbacks(): HomeFragmentCallback {
        // Each callback forwards to the private activity method of the same name, which gives
        // HomeFragment these actions without making the methods public.
        return object : HomeFragmentCallback {
            override fun handleVoiceLink(id: String, msg: String, isJoined: Boolean): Boolean {
                return this@HomeActivity.handleVoiceLink(id, msg, isJoined)
            }

            override fun handleClipboardLink() {
                this@HomeActivity.handleClipboardLink()
            }

            override fun cancelNotifications() {
                this@HomeActivity.cancelNotifications()
            }

            override fun updateChannel(link: String, from: String) {
                this@HomeActivity.updateChannel(link, from)
            }

            override fun showInvalidLink(content: String) {
                this@HomeActivity.showInvalidLink(content)
            }

            override fun showInviteDialog(isSubscribed: Boolean, hasRole: Boolean, linkRoom: MSLinkB4Room) {
                this@HomeActivity.showInviteDialog(isSubscribed, hasRole, linkRoom)
            }
        }
    }

    @MethodMarker
    public fun onBannedUserEvent(event: BannedUserEvent) {
        //Update user interface when channel specific ban is triggered
        if (event.uid == AuthStore.getUserId()) {
            // Events for other users are ignored; only the current user's ban state for that
            // channel is updated.
            personalViewModel.setChannelBanned(event.channelId, event.isBanned())
        }
    }

    @MethodMarker
    public fun onBlacklistAddEvent(event: BlacklistAddEvent) {
        // The uid is logged and then posted in a MuteUserEvent with true; the remove handler below
        // posts the same event with false.
        val bandUid = event.banUid
        KLog.i(TAG, "The bandUid $bandUid added to black list")
        //mute peer user
        EventBus.post(MuteUserEvent(bandUid.toLong().toInt(), true))
    }

    @MethodMarker
    public fun onBlacklistRemoveEvent(event: BlacklistRemoveEvent) {
        val bandUid = event.banUid
        KLog.i(TAG, "The bandUid is $bandUid removed from black list")
        //unmute peer user
        EventBus.post(MuteUserEvent(bandUid.toLong().toInt(), false))
    }

    @MethodMarker
    public fun onViolateFreezeUser(event: ViolateFreezeUserEvent) {
        //cancel all audio room related notifications
        cancelNotifications()
        // A freeze clears notifications and quits audio with needLogout set and the source
        // "freeze", the same steps as onQuitVoiceBeforeLogout except for the clearing and the
        // source tag.
        val audioQuitEvent = AudioQuitEvent()
        audioQuitEvent.setNeedLogout(true)
        audioQuitEvent.setQuitFrom("freeze")
        EventBus.post(audioQuitEvent)
    }

    @MethodMarker
    public fun onPhotoViolateEvent(event: ViolateWarnSendPicEvent) {
        // No notice is raised while a messenger room is current. Otherwise the notice is shown now
        // if the activity is resumed, or queued for onResume.
        if(commessenger?.getCurRoomId() != null)
            return
        if(homeViewModel?.isSharing == true) {
            DialogHelper.showNotice(supportFragmentManager, event.msg, {
            })
        }else{
            comPopUpDialog?.addDialog(DialogInfo(0, event.msg, false))
        }
    }

    @MethodMarker
    public fun onQuitVoiceBeforeLogout(event: QuitVoiceBeforeLogoutEvent) {
        // The quit request is tagged "logout" and has needLogout set.
        val audioQuitEvent = AudioQuitEvent()
        audioQuitEvent.setNeedLogout(true)
        audioQuitEvent.setQuitFrom("logout")
        //quit voice
        EventBus.post(audioQuitEvent)
    }

    @MethodMarker
    public fun showRoomMembers(event: ChannelLabel) {
        // Only labels with type 1 open the members dialog; other types are ignored.
        if(event.type == 1)
            RoomMembersListFragment.newInstance(event.roomId).show(this@HomeActivity.supportFragmentManager, "dialog")
    }

    @MethodMarker
    public fun onViolateWarnUserAvatar(event: ViolateWarnUserAvaterEvent) {
        // Only the current account's avatar warnings are acted on. After the notice, user info is
        // updated with the current name, an empty string and false.
        if(AuthStore.getAccount().userId  == event.uid){
            if(homeViewModel?.isSharing == true) {
                DialogHelper.showNotice(supportFragmentManager, event.msg, {
                })
            }else{
                comPopUpDialog?.addDialog(DialogInfo(0, event.msg, false))
            }
            AuthManager.updateUserInfo(event.uid, AuthStore.getAccount().name, "", false)
        }
    }

    @MethodMarker
    public fun onHideTabbarEvent(event: ToggleEvent) {
        // Hiding the tab bar is also how onBackPressed detects video fullscreen.
        if(event.enabled)
            tabLayout.visibility = View.GONE
        else
            tabLayout.visibility = View.VISIBLE

    }

    /**
     * Set the current Tab, with reflection technology
     */
    private fun setCurrentTab(i: Int) {
        // Writes ViewPager's private mCurItem field by reflection before the public setCurrentItem
        // call. Any reflection failure is printed and ignored, and setCurrentItem(i) still runs.
        try {
            val clazz = Class.forName("android.support.v4.view.ViewPager")
            val field = clazz.getDeclaredField("mCurItem")
            field.isAccessible = true
            field.setInt(homeViewPager, i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        homeViewPager.setCurrentItem(i)
    }

    @MethodMarker
    public fun onSwitchTabToChannelEvent(event: EmptyEvent) {
        // Selecting tab 0 goes through TabSelectionListener, so tracking, the icon update and any
        // pending invite link follow.
        tabLayout.getTabAt(0)?.select()
    }

    /**
     * Side effects depend on tab position: position 0 opens pending links on selection, and
     * position 1 starts and stops video playback.
     */
    inner class TabSelectionListener constructor(private val videosFragment: VideosFragment) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab == null)
                return

            trackTab(tab.position)
            updateTabIcon(true, tab.position)

            if(tab.position == 0){
                //handle the pending invite link
                homeViewModel?.pendingLink?.let {
                    // The pending link opens 300 ms after the home tab is selected and is then
                    // cleared, so it opens only once; the lambda uses the captured link, not the
                    // field.
                    handler.postDelayed({
                        homeViewModel?.openRoom(it, "")
                        homeViewModel?.pendingLink = null
                    }, 300)
                }
            }
            if (tab.position == 1)
                videosFragment.setPlaying(true)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab == null)
                return

            updateTabIcon(false, tab.position)
            when (tab.position) {
                // Leaving the home tab posts a ClosePageEvent naming InviteGuideActivity.
                0 -> EventBus.post(ClosePageEvent("InviteGuideActivity"))
                1 -> videosFragment.setPlaying(false)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private fun trackTab(tabPos: Int) {
        // Positions outside 0..3 leave the key empty, but the event is still reported.
        var trackKey = ""
        when (tabPos) {
            0 -> trackKey = "Channel"
            1 -> trackKey = "video"
            2 -> trackKey = "tool"
            3 -> trackKey = "me"
        }
        val prop = Property()
        prop.putString("key1", trackKey)
        HiidoUtils.reportEventWithProperty("0401", "0001", prop)
    }

    /**
     * The icon and title tables are indexed by tab position and must keep the fragment order from
     * initTabs; a position above 3 throws an index exception.
     */
    object TabItemFactory {
        private val tabIconNormal = intArrayOf(
                R.drawable.home_icon_normal, R.drawable.videos_icon_normal,
                R.drawable.tools_icon_normal, R.drawable.me_icon_normal
        )
        private val tabIconSelected = intArrayOf(
                R.drawable.home_icon_selected, R.drawable.videos_icon_selected,
                R.drawable.tools_icon_selected, R.drawable.me_icon_selected
        )

        private val tabTitles = arrayListOf(
                R.string.tab_name_channels, R.string.tab_name_video,
                R.string.tab_name_tools, R.string.tab_name_me
        )

        fun getNormalIcons() = tabIconNormal
        fun getSelectedIcons() = tabIconSelected

        fun createTabView(context: Context, position: Int, selected: Boolean = false): View {
            // The view is inflated without a parent, so its layout params come from the TabLayout
            // when it is attached.
            val view = LayoutInflater.from(context).inflate(R.layout.home_tablayout_item, null)
            val tabIcon = view.findViewById<ImageView>(R.id.tab_icon)
            if (selected) {
                tabIcon.background = ContextCompat.getDrawable(context, tabIconSelected[position])
            } else {
                tabIcon.background = ContextCompat.getDrawable(context, tabIconNormal[position])
            }
            val tabTitle = view.findViewById<TextView>(R.id.tab_title)
            tabTitle.text = context.getString(tabTitles[position])//set tab text
            return view
        }
    }

    private fun updateTabIcon(selected: Boolean, position: Int) {
        // Does nothing for a tab without a custom view; otherwise it swaps both the icon and the
        // title colour to the selected or unselected set.
        val tabView: View? = tabLayout.getTabAt(position)?.getCustomView()
        if (selected) {
            if (tabView != null) {
                val tabIcon = tabView.findViewById<ImageView>(R.id.tab_icon)
                tabIcon.background = ContextCompat.getDrawable(getContext(), TabItemFactory.getSelectedIcons()[position])
                val tabTitle = tabView.findViewById<TextView>(R.id.tab_title)
                tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.home_tablayout_title_selected))
            }
        } else {
            if (tabView != null) {
                val tabIcon = tabView.findViewById<ImageView>(R.id.tab_icon)
                tabIcon.background = ContextCompat.getDrawable(getContext(), TabItemFactory.getNormalIcons()[position])
                val tabTitle = tabView.findViewById<TextView>(R.id.tab_title)
                tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.home_tablayout_title_unselected))
            }
        }
    }

    /**
     * Show invitation dialog
     */
    private fun showInviteDialog(isSubscribed: Boolean, hasRole: Boolean, linkRoom: MSLinkB4Room) {
        // Only the sources "clipBoard" and "otherLaunch" are reported, each with a different
        // fourth argument; any other source skips the report.
        val launchFrom = homeViewModel?.launchSource
        if (launchFrom == "clipBoard") {
            HiidoUtils.reportEvent("0101", "0001", "102", "1",
                CodeRegistry.ClientCode.code)
        } else if(homeViewModel?.launchSource == "otherLaunch") {
            HiidoUtils.reportEvent("0101", "0001", "102", "2",
                CodeRegistry.ClientCode.code)
        }

        // There are four texts: subscribed with linkType 1, subscribed to a room (room name), not
        // subscribed with linkType 1 (creator name), and not subscribed to a room (creator and
        // room names).
        val inviteContent: String = if (isSubscribed) {
            if (linkRoom.linkType == 1) {
                getString(R.string.home_invite_has_joined_channel)
            } else
                getString(R.string.home_invite_has_joined_room, linkRoom.roomName)

        } else {
            if (linkRoom.linkType == 1) {
                getString(R.string.home_invite_channel, linkRoom.creatorName)
            } else
                getString(R.string.home_invite_room, linkRoom.creatorName, linkRoom.roomName)
        }

        // The invite screen opens as a new task and receives the room, both flags, the built text
        // and the launch source as extras.
        ARouter.getInstance()
            .build("/home/inviteLink")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withParcelable("linkBRoomInfo", linkRoom)
            .withBoolean("isSubscribed", isSubscribed)
            .withBoolean("isOwnerOrAdmin", hasRole)
            .withString("inviteContent", inviteContent)
            .withString("linkFrom", homeViewModel?.launchSource)
            .navigation()
    }

    private fun showInvalidLink(link: String) {
        ARouter.getInstance()
            .build("/home/invalidLink")
            .withString("invalidLink", link)
            .navigation()
        // Passing zero for both resources turns off the transition animation for the invalid-link
        // screen.
        overridePendingTransition(0, 0)
    }

    @MethodMarker
    public fun onLogOutEvent(event: LogoutEvent) {
        //unbind the push account of the logged-out user
        val uid = AuthStore.getLocalAccount().userId
        // Unbinding is skipped when the local account's userId is 0.
        if (uid != 0L) {
            YYPush.getInstace().unBindAccount(uid.toString())
        }
    }

    //Intentionally does not save instance state
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {}
}
