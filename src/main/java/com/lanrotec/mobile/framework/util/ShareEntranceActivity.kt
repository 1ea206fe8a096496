/*
 * Routed screen that opens the share bottom sheet from intent extras and reports share results as
 * toasts. onCreate registers on the event bus, reads the extras and shows the dialog. onDestroy
 * unregisters, so page-close events reach it only while it is alive. Missing channel or room ids
 * close the screen at once. A close event for the share-to-channel page also finishes it, without
 * an exit animation.
 */
package com.lanrotec.mobile.framework.util

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.widget.ShareBottomDialog
import tv.athena.annotation.MethodMarker
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct

/**
 * <pre>
 * 描述: 外部分享入口
 * </pre>
 */
@Route(path = "/framework/shareEntrance")
class ShareEntranceActivity: AeFragmentActivity(), IShareListener {

    private var shareChannelId: String? = null
    private var roomId: String? = null
    private var roomType: Int? = null
    private var inviteLinkType: Int? = null
    private var shareDataBean: ShareDataBean? = null

    private val tag = ShareEntranceActivity::class.java.simpleName

    override fun onSuccess(product: ShareProduct) {
        ToastUtils.showToastText(getString(R.string.share_success))
    }

    override fun onFailure(product: ShareProduct, fail: ShareFailResult) {
        KLog.i(tag, "onShareFail error: ${fail.code} ${fail.description}")
        // Only fail code 300001 gets the share_no_app message, and every other code falls back to
        // the general share_failed text.
        if (fail.code == 300001) {
            ToastUtils.showToastText(getString(R.string.share_no_app))
        } else {
            ToastUtils.showToastText(getString(R.string.share_failed))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_share)
        EventBus.register(this)
        shareChannelId = intent.getStringExtra("shareChannelId")
        roomId = intent.getStringExtra("roomId")
        // Absent extras default to roomType 2 and inviteLinkType 0, so only the two string ids can
        // trip the check below.
        roomType = intent.getIntExtra("roomType", 2)
        inviteLinkType = intent.getIntExtra("inviteLinkType", 0)
        // May stay null, and it is passed on to the dialog unchanged.
        shareDataBean = intent.getParcelableExtra("shareDataBean")

        showShareDialog()
    }

    private fun showShareDialog() {
        if (null == shareChannelId || null == roomId || null == inviteLinkType) {
            KLog.i(
                tag,
                "分享参数异常, channelId: $shareChannelId roomId: $roomId inviteType: $inviteLinkType"
            )
            ToastUtils.showToastText(getString(R.string.share_can_not))
            finish()
            return
        }

        val dialog = ShareBottomDialog(
            this, shareChannelId!!, roomId!!,
            roomType!!, inviteLinkType!!, shareDataBean
        )
        // Lets a back press or a tap outside the sheet dismiss it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.unregister(this)
        super.onDestroy()
    }

    @Suppress("unused")
    @MethodMarker
    fun onReceiveClosePageEvent(event: ClosePageEvent) {
        if (event.pageName == "/home/shareToChannel") {
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }
}
