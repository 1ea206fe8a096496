/*
 * A fragment for the share flow that shows a channel list in a RecyclerView and matching room
 * pages in a ViewPager, with a back button that closes ShareChannelActivity. initData sets up the
 * toolbar, helpers and adapters. initListener gets the view models, and initObserver copies
 * HomeViewModel's channel list into both adapters and selects the starting channel. selectedIndex
 * and scrollOffset are shared state: setOnlineCount and list scrolling update the indicator's
 * vertical position, and setPanelAlpha animates the indicator from that position and then selects
 * selectedIndex. initObserver does nothing unless initListener has already set homeViewModel, and
 * several interface overrides only log.
 */
package com.lanrotec.mobile.home.ui.share

import android.animation.Animator
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.framework.base.WrapContentLinearLayoutManager
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.DensityUtil
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.MSChannelInfo
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.api.SwitchToChannelEvent
import com.lanrotec.mobile.home.fragments.HomeBaseFragment
import com.lanrotec.mobile.home.ui.channel.ChannelListAdapter
import com.lanrotec.mobile.home.ui.channel.SpaceItemDecoration
import com.lanrotec.mobile.home.ui.room.adapter.RoomsViewPagerAdapter
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel
import com.lanrotec.mobile.home.viewmodel.HomeViewModel
import com.lanrotec.mobile.home.viewmodel.PersonalViewModel
import com.lanrotec.mobile.home.widget.SwipeControllableViewPager
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.widget.snackbar.TSnackbar

class ShareChannelFragment : HomeBaseFragment() {

    /**
     * Each view is looked up lazily from the fragment's root view, so `view!!` throws if one is
     * first used before onCreateView returns.
     */
    private val channelsRv: RecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.channels_rv) }
    private val roomsViewPager: SwipeControllableViewPager by lazy { view!!.findViewById<SwipeControllableViewPager>(R.id.rooms_viewpager) }
    private val viewPagerAdapter: RoomsViewPagerAdapter by lazy { RoomsViewPagerAdapter(this) }

    private val mIndicator: LinearLayout by lazy { view!!.findViewById<LinearLayout>(R.id.indicator) }
    private val snackBarView: CoordinatorLayout by lazy { view!!.findViewById<CoordinatorLayout>(R.id.snackbar_view) }

    private val toolbarContainer: RelativeLayout by lazy { view!!.findViewById<RelativeLayout>(R.id.toolbar_container) }
    private val logoIv: ImageView by lazy { view!!.findViewById<ImageView>(R.id.logo) }
    private val backIv: ImageView by lazy { view!!.findViewById<ImageView>(R.id.back_iv) }

    private lateinit var personalViewModel: PersonalViewModel


    /**
     * These three pixel sizes feed the row-top estimate in setOnlineCount and the indicator target
     * in setPanelAlpha.
     */
    private val singleChannelMarginTop by lazy { DensityUtil.dp2px(10f) }
    private val singleChannelHeight by lazy { DensityUtil.dp2px(44f).toFloat() }
    private val singleChannelPaddingTop by lazy { DensityUtil.dp2px(8f).toFloat() }
    private val preferences: SharedPrefsHelper by lazy { SharedPrefsHelper.create(tv.athena.util.RuntimeInfo.getContext()).setPreferencesName("lastChannel") }
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog.Builder().setCancelable(true).build() }
    private val commessenger: IComMessenger? by lazy { tv.athena.core.axis.AxisCenter.getService(IComMessenger::class.java) }
    /**
     * Captured once at construction and used as the log tag through getTagName and directly.
     */
    private val className: String = javaClass.simpleName

    /**
     * Null until setupViews runs, so every use goes through a safe call.
     */
    var channelAdapter: ChannelListAdapter? = null
        private set
    private var snackBar : SnackbarTipPresenter? = null
    private var channelsViewModel : ChannelsViewModel? = null
    private var homeViewModel : HomeViewModel? = null

    private var loadingHelper : DialogHelper? = null

    /**
     * Starting channel and page index; nothing in this class changes it, so it stays 0.
     */
    private var currentPosition: Int = 0
    /**
     * -1 means no channel is chosen yet; selectAndScroll and updateValue set it, and
     * setPanelAlpha's end callback applies it.
     */
    private var selectedIndex = -1
    /**
     * The indicator's current translationY, starting at 10dp. Scrolling, setOnlineCount and
     * setPanelAlpha each overwrite it, and the next animation starts from it.
     */
    private var scrollOffset =  DensityUtil.dp2px(10f).toFloat()

    fun getTagName() = className

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.setPosition(R.color.background)
        return inflater.inflate(R.layout.home_fragment_layout, container, false)
    }

    override fun initData() {
        super.initData()

        logoIv.visibility = View.GONE
        toolbarContainer.visibility = View.VISIBLE

        // The safe cast means the button does nothing when the fragment is hosted by any other
        // activity.
        backIv.setOnClickListener {
            (activity as? ShareChannelActivity)?.closePage()
        }

        // Both helpers stay null when the fragment is detached, so later tips are silently
        // skipped.
        activity?.let {
            loadingHelper = DialogHelper(it)
            snackBar = SnackbarTipPresenter(it, snackBarView)
        }
        setupViews()
    }

    private fun setupViews() {
        channelAdapter = ChannelListAdapter(this, currentPosition)

        channelsRv.adapter = channelAdapter
        context?.apply {
            channelsRv.layoutManager = WrapContentLinearLayoutManager(this)
        }

        channelsRv.addItemDecoration(SpaceItemDecoration(singleChannelMarginTop))
        // A downward scroll with positive dy moves the tracked offset up by the same amount; for
        // example, offset 30 with dy 20 becomes 10.
        channelsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset -= dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })

        roomsViewPager.adapter = viewPagerAdapter
        // The page is set before offscreenPageLimit, so the first selected page is currentPosition
        // rather than 0.
        setViewPagerItem(currentPosition)
        // Keeps up to ten pages on each side of the current one alive instead of recreating them
        // on every swipe.
        roomsViewPager.offscreenPageLimit = 10
    }

    override fun initListener() {
        super.initListener()
        // Channel and personal view models are scoped to this fragment, while homeViewModel is
        // scoped to the activity and shared with it.
        channelsViewModel = ViewModelProviders.of(this).get(ChannelsViewModel::class.java)
        channelsViewModel?.apply {
            // On a non-null error, this hides the loading dialog, logs the code and shows it in a
            // snackbar tip from the bottom.
            getThrowable().observe(this@ShareChannelFragment, Observer<MSThrowable> {
                it?.let {
                    loadingDialog.hide()
                    tv.athena.klog.api.KLog.info(getTagName(), "channelViewModel getThrowable code: ${it.code}")
                    snackBar?.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, it.code))
                }
            })
        }

        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        activity?.let {
            homeViewModel = ViewModelProviders.of(it).get(HomeViewModel::class.java)
        }
    }

    override fun initObserver() {
        homeViewModel?.apply {
            // The list is read once rather than observed; if it is null, both adapters stay empty
            // and nothing is selected.
            val list = channelList
            if (list != null) {
                channelAdapter?.setData(list)
                viewPagerAdapter.setData(list)
                selectAndScroll(currentPosition, false)
            }
        }
    }

    /**
     * Clamps the position through the adapter, jumps the pager there without animation, and calls
     * updateBannedState only when the channel is not already banned.
     */
    override fun setNotifyCount(position:Int) {
        channelAdapter?.apply {
            val validPosition = validPosition(position)
            roomsViewPager.setCurrentItem(validPosition, false)
            val channelId = getChannelIdAt(validPosition)

            if (!personalViewModel.isChannelBanned(channelId)) {
                personalViewModel.updateBannedState(channelId)
            }
        }
    }

    /**
     * The parameter is used as a pixel offset, not an opacity: the target is alpha plus the 8dp
     * padding. scrollOffset is set to the target before the 300ms overshoot animation runs, so the
     * next call starts there even if this one is still running.
     */
    override fun setPanelAlpha(alpha: Float) {
        val top = alpha + singleChannelPaddingTop
        mIndicator.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(mIndicator, "translationY", scrollOffset, top)
        animator.interpolator = OvershootInterpolator(0.8f)
        scrollOffset = top
        animator.duration = 300L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The selection is applied only when the slide ends, using whatever selectedIndex
                // holds at that moment.
                channelAdapter?.selectItem(selectedIndex)
                mIndicator.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        animator.start()
    }
    /**
     * A vertical request selects the row above; for example, position 3 becomes 2, which is then
     * clamped by validPosition before scrolling, highlighting and moving the pager.
     */
    private fun selectAndScroll(position: Int, isVertical: Boolean) {
        channelAdapter?.let {
            selectedIndex  = if (isVertical) {
                position - 1
            } else {
                position
            }
            selectedIndex = it.validPosition(selectedIndex)
            channelsRv.scrollToPosition(selectedIndex)
            highlightChannel(selectedIndex)
            setNotifyCount(selectedIndex)
        }
    }


    /**
     * Uses the laid-out row's top when it exists; otherwise it estimates (position+1)×(row
     * height+margin)+padding. At density 2, position 2 gives 3×(88+20)+16 = 340px.
     */
    override fun setOnlineCount(position: Int) {
        val viewHolderForAdapterPosition = channelsRv.findViewHolderForAdapterPosition(position)
        val top = if (null != viewHolderForAdapterPosition){
            viewHolderForAdapterPosition.itemView.top.toFloat()
        } else (position.plus(1).times(singleChannelHeight + singleChannelMarginTop) + singleChannelPaddingTop)
        scrollOffset = top
    }

    /**
     * If the class, field or cast fails, the exception is printed and currentItem is still set
     * normally.
     */
    private fun setViewPagerItem(position: Int) {
        // Sets ViewPager's private current item directly before selecting it
        try {
            val clazz = Class.forName("android.support.v4.view.ViewPager")
            val field = clazz.getDeclaredField("mCurItem")
            field.isAccessible = true
            field.setInt(roomsViewPager, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        roomsViewPager.currentItem = position
    }

    /**
     * Only stores the index; it takes effect when the next setPanelAlpha animation ends.
     */
    override fun updateValue(current: Int) {
        selectedIndex  = current
    }

    /**
     * True only when the messenger service is available and reports owner or admin rights; false
     * when the service is missing.
     */
    override fun isChannelSubscribed( channelId: String): Boolean {
        return commessenger?.isOwnOrAdmin(channelId) ?: false
    }

    override fun isCurrentChannel(channelId: String) : Boolean =
            channelsViewModel?.isCurrentChannel(channelId) ?: false



    /**
     * These overrides only log and change no state.
     */
    override fun setChannelName(channelId: String) {
        tv.athena.klog.api.KLog.info(className, "onChannelLongClick")
    }
     override fun updateRoomItem(msRoomInfo: MSRoomInfo, position: Int) {
        tv.athena.klog.api.KLog.info(className, "onCreateRoomClick")
    }

     override fun updateRoomInfo(msRoomInfo: MSRoomInfo) {
        tv.athena.klog.api.KLog.info(className, "onRoomLongClick")
     }

     override fun updateChannelUnreadMsgCount(channelId: String,
                                                       roomId: String,
                                                       mapSize : Int?,
                                                       newMessageCount : Int?,
                                                       decrease:Boolean) {
        tv.athena.klog.api.KLog.info(className, "updateChannelUnreadMsgCount")
    }

    override fun getCurrentChannel(): MSChannelInfo? {
        // Null when the adapter has not been created yet.
        return channelAdapter?.selectedChannel
    }

    override fun getShareData(): ShareDataBean {
        // Falls back to a new empty bean when the view model or its share data is null.
        return homeViewModel?.shareData ?: ShareDataBean()
    }

    private fun highlightChannel(position: Int) {
        channelAdapter?.selectItemAndNotify(position, true)
    }

    /**
     * Ignores channels that are not in the list (-1) and the channel already selected; otherwise
     * it selects the channel horizontally with no offset.
     */
    @tv.athena.annotation.MethodMarker
    fun onSwitchToChannelEvent(event: SwitchToChannelEvent) {
        channelAdapter?.let { adapter ->
            val channelId = event.channelId
            val pos = adapter.indexOfChannel(channelId)
            if (pos != -1 && pos != adapter.selectedPosition) {
                selectAndScroll(pos, false)
            }
        }
    }
    @tv.athena.annotation.MethodMarker
    fun onViolateWarnChannelAvatar(event: ViolateWarnChannelAvatarEvent) {
        val adapter = channelAdapter ?: return
        // A probe holding only the channel id; whether indexOf matches it depends on how
        // MSChannelInfo defines equality.
        val msChannelInfo = MSChannelInfo().apply { channelId = event.channelId }
        val pos = adapter.channelList.indexOf(msChannelInfo)
        if (pos != -1){
            val info = adapter.channelList[pos]
            // The avatar URL is replaced with the event's URL and only that row is redrawn.
            info.photoURL = event.delUrl
            adapter.channelList[pos] = info
            adapter.notifyItemChanged(pos)
        }
    }
}
