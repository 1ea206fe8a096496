/*
 * Base screen for a chat room. Subclasses call initRoomInfo to read an MSRoomInfo from the
 * "room_info" intent extra, and that shared roomInfo then drives the background statistics,
 * sharing and room settings. roomInfo is lateinit and is read in onStart and onStop, so it must be
 * assigned before onStart runs. Every touch goes through handleEdgeSwipe before normal dispatch: a
 * rightward drag from the left edge moves the content frame, which then either animates back or
 * slides out and finishes the activity. onDestroy clears the messenger's current room and channel
 * ids.
 */
package com.lanrotec.mobile.chatroom.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.lanrotec.mobile.chatroom.pcu.ITerminalChannelReportCore
import com.lanrotec.mobile.chatroom.pcu.TerminalChannelReportImpl
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.utils.ScreenUtils
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog

/**
 * <p>初始化房间内全局信息以及公共逻辑
 */
open class BaseChatActivity : BaseActivity() {
    /**
     * Resolved on first use and may be null, so every caller uses a safe call.
     */
    private val comMessengerDelegate: IComMessenger? by lazy {
        AxisCenter.getService<IComMessenger>(IComMessenger::class.java)
    }
    private val popUpDialogsUtilDelegate: DialogHelper by lazy {
        DialogHelper(context)
    }
    private val terminalChannelReportDelegate: ITerminalChannelReportCore by lazy {
        TerminalChannelReportImpl.getInStance()
    }
    /**
     * The start point is recorded on ACTION_DOWN, and both deltas are recomputed from it on every
     * MOVE and UP.
     */
    private var touchStartX: Float = 0F
    private var touchStartY: Float = 0F
    private var swipeDeltaX: Float = 0F
    private var swipeDeltaY: Float = 0F
    /**
     * Assigned in onCreate; the swipe code moves this frame horizontally and assumes it is already
     * set.
     */
    private lateinit var globalView: FrameLayout
    protected lateinit var roomInfo: MSRoomInfo
    private val logTag = "BaseChatActivity"
    /**
     * Set once an edge drag moves and cleared only by the next ACTION_DOWN, so the final ACTION_UP
     * of a swipe is swallowed too.
     */
    private var consumeTouch = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the content root is not a FrameLayout.
        globalView = findViewById(android.R.id.content) as FrameLayout
        // Must run before the swipe code reads getWidthPixels.
        ScreenUtils.getInstance().init(this)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onStop: statistics for roomInfo start when the screen is hidden and end when
        // it is shown again.
        getTerminalChannelReportImpl().endBackGroupStatistic(roomInfo)
    }

    override fun onStop() {
        super.onStop()
        getTerminalChannelReportImpl().startBackGroupStatistic(roomInfo)
    }

    /**
     * On a missing extra, or an extra that is null or not an MSRoomInfo (the failed cast is
     * caught), it shows a toast and calls finish without assigning roomInfo, so later code must
     * not read roomInfo in that case.
     */
    protected fun initRoomInfo() {
        if (intent == null || !intent.hasExtra("room_info")) {
            KLog.d(logTag, "illegal args, back to pre-layer")
            ToastUtils.showToastText("illegal args, please retry")
            finish()
        } else {
            try {
                roomInfo = intent.getParcelableExtra<Parcelable>("room_info") as MSRoomInfo
            } catch (e: Exception) {
                KLog.d(logTag, "illegal args, back to pre-layer")
                ToastUtils.showToastText("illegal args, please retry")
                finish()
            }
        }
    }

    protected fun shareRoom(roomInfo: MSRoomInfo) {
        val shareDataBean = ShareDataBean()
        shareDataBean.shareLinkType = roomInfo.type
        shareDataBean.linkRoomName = roomInfo.roomName
        shareDataBean.shareImgPath = null
        getPopUpDialogsUtil().openShareEntrance(roomInfo.channelId,
            roomInfo.roomId, 2, 0, shareDataBean)
    }

    /**
     * Passing request code 108 starts the settings screen for a result, which comes back to
     * onActivityResult with that code.
     */
    fun openRoomSetting(roomInfo: MSRoomInfo) {
        ARouter.getInstance().build("/home/roomsetting")
            .withParcelable("room_info", roomInfo)
            .navigation(this, 108)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        handleEdgeSwipe(event)
        // While an edge drag is active, returning true keeps the event away from every child view.
        if (consumeTouch) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    // A drag starting at the left edge moves the page; released past a third of the screen width it closes the activity.
    private fun handleEdgeSwipe(event: MotionEvent?) {
        if (event == null) return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                consumeTouch = false
                touchStartX = event.x
                touchStartY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Only gestures whose ACTION_DOWN x was under 30 px count. The release must move
                // right and more horizontally than vertically. For example, on a 1080 px wide
                // screen a 400 px drag passes the 360 px limit and slides out, while a 200 px drag
                // animates back.
                if (touchStartX < 30) {
                    swipeDeltaX = event.x - touchStartX
                    swipeDeltaY = Math.abs(event.y - touchStartY)
                    if (swipeDeltaX > 0 && (swipeDeltaY < swipeDeltaX)) {
                        if (swipeDeltaX > (ScreenUtils.getInstance().getWidthPixels() / 3)) {
                            slideOutAndFinish(swipeDeltaX)
                        } else {
                            resetGlobalViewPosition(swipeDeltaX)
                        }
                    } else {
                        // A leftward or mostly vertical release snaps the frame back at once,
                        // without animation.
                        globalView.x = 0F
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchStartX < 30) {
                    consumeTouch = true
                    swipeDeltaX = event.x - touchStartX
                    swipeDeltaY = Math.abs(event.y - touchStartY)
                    // A drag that turns leftward leaves x at its last rightward value until the
                    // release.
                    if (swipeDeltaX > 0) {
                        globalView.x = swipeDeltaX
                    }
                }
            }
        }
    }

    /**
     * Animates translationX from the drop offset back to 0 over 300 ms.
     */
    private fun resetGlobalViewPosition(swipeDeltaX: Float) {
        globalView.clearAnimation()
        val translationAnimation =
            ObjectAnimator.ofFloat(globalView, "translationX", swipeDeltaX, 0F)
        translationAnimation.duration = 300
        translationAnimation.start()
    }

    /**
     * Animates x from the drop offset to the full screen width over 300 ms, then finishes the
     * activity.
     */
    private fun slideOutAndFinish(swipeDeltaX: Float) {
        globalView.clearAnimation()
        val translationAnimation =
            ValueAnimator.ofFloat(swipeDeltaX, ScreenUtils.getInstance().getWidthPixels()
                .toFloat())
        translationAnimation.duration = 300
        translationAnimation.start()
        translationAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                if (animation == null) return
                globalView.setX(animation.animatedValue.toString().toFloat())
            }
        })
        translationAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                finish()
                // Zero animations stop a system exit transition from playing after the slide.
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the messenger service exists.
        getComMessenger()?.run {
            this.setCurRoomId(null)
            this.setCurChannelId(null)
        }
    }

    /**
     * Reading the lazy delegate creates the helper on its first call.
     */
    private fun getPopUpDialogsUtil(): DialogHelper {
        return popUpDialogsUtilDelegate
    }

    private fun getTerminalChannelReportImpl(): ITerminalChannelReportCore {
        return terminalChannelReportDelegate
    }

    fun getComMessenger(): IComMessenger? {
        return comMessengerDelegate
    }
}
