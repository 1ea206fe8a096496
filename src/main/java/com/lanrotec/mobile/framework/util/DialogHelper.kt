/*
 * Builds and shows the app's popup menus and its notice and confirmation dialogs, and opens the
 * share and report screens through ARouter with their arguments as extras. The instance methods
 * read strings and drawables through the constructor's context. Each one collects PopupItem rows
 * in an ArrayList in display order and hands the list to CommonPopupDialog, which it makes
 * cancelable, including on outside touch, before showing it. The companion functions need no
 * instance: they either build ConfirmDialog or NoticeDialog through their builders and show them
 * on a FragmentManager, activity or fragment, or fill a list the caller owns.
 */
package com.lanrotec.mobile.framework.util

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.chatroom.api.LongAtEvent
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.platform.dialog.NoticeDialog
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.util.RuntimeInfo

class DialogHelper(private val context: Context) {

    /**
     * Resolved from AxisCenter on first access rather than when the helper is constructed; later
     * reads return that same instance.
     */
    private val comMessenger by lazy { AxisCenter.getService(IComMessenger::class.java) }

    /**
     * Passes every argument to the share entrance route as an extra, with the channel id under the
     * key shareChannelId rather than channelId, so the receiving screen must read these exact
     * keys; the call returns without waiting for that screen.
     */
    fun openShareEntrance(channelId: String, roomId: String, roomType: Int, inviteLinkType: Int, shareDataBean: ShareDataBean) {
        // Only the channel id is logged; the room fields and the bean are not.
        tv.athena.klog.api.KLog.b("popUpBottomShare", "channelId: $channelId")
        ARouter.getInstance()
            .build("/framework/shareEntrance")
            .withString("shareChannelId", channelId)
            .withString("roomId", roomId)
            .withInt("roomType", roomType)
            .withInt("inviteLinkType", inviteLinkType)
            .withParcelable("shareDataBean", shareDataBean)
            .navigation()
    }

    /**
     * Builds a two-item menu. The first item hands a LongAtEvent for userId and userName to
     * EventBus.post. The second opens the report route with reportInfo under the key
     * "MsReportInfo".
     */
    fun showReportMenu(reportInfo: MsReportInfo, userName: String, userId: Long) {
        val items = arrayListOf<PopupItem>()
        items.add(
            PopupItem(userName, ContextCompat.getDrawable(context, R
                .drawable.at), 0, object : PopupItem.OnActionListener {
                // The event carries the captured userId and userName; this menu only posts it, and
                // what happens next depends on whoever subscribes to LongAtEvent.
                override fun onAction() { EventBus.post(LongAtEvent(userId, userName)) }
            })
        )
        items.add(
            PopupItem(context.getString(R.string.report), ContextCompat.getDrawable(context, R
                .drawable.report), 0, object : PopupItem.OnActionListener {
                override fun onAction() {
                    ARouter.getInstance().build("/setting/report")
                        .withParcelable("MsReportInfo", reportInfo).navigation()
                }
            })
        )
        // Both cancel flags are set before show(), so the first display already honours them.
        CommonPopupDialog(context, null, items, null).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * Shows three rows in a fixed order: content1, content2, then the localized regret entry. Any
     * of the listeners may be null. The second row passes 6 as its third PopupItem argument where
     * the other two pass 2.
     */
    fun showOptionsDialog(content1: String, content2: String, listener1: PopupItem.OnActionListener?, listener2: PopupItem.OnActionListener?, listener3: PopupItem.OnActionListener?) {
        val items = arrayListOf<PopupItem>()
        items.add(PopupItem(content1, null, 2, listener1))
        items.add(PopupItem(content2, null, 6, listener2))
        items.add(PopupItem(context.getString(R.string.home_mc_option_regret), null, 2, listener3))
        CommonPopupDialog(context, null, items, null).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * The video row is added only when chooseVideoListener is non-null, and always before Cancel.
     * The menu therefore has three rows without it and four with it, and Cancel carries a null
     * listener.
     */
    fun showPhotoPicker(takePhotoFromCamera: PopupItem.OnActionListener, selectPhotoFromGallery: PopupItem.OnActionListener, chooseVideoListener: PopupItem.OnActionListener? = null) {
        val items = arrayListOf<PopupItem>()
        items.add(PopupItem(context.getString(R.string.home_take_photo), null, 2, takePhotoFromCamera))
        items.add(PopupItem(context.getString(R.string.home_choose_from_album), null, 2, selectPhotoFromGallery))
        if (chooseVideoListener != null)
            items.add(PopupItem(context.getString(R.string.choose_video_from_gallery), null, 2, chooseVideoListener))
        items.add(PopupItem(context.getString(R.string.home_cancel), null, 2, null))
        CommonPopupDialog(context, null, items, null).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * Unlike the other instance menus, this one passes R.color.white as a fifth constructor
     * argument; the rows come in the order share, then save.
     */
    fun showSharePhotoDialog(sharePhotoListener: PopupItem.OnActionListener, savePhotoListener: PopupItem.OnActionListener) {
        val items = arrayListOf<PopupItem>()
        items.add(PopupItem(context.getString(R.string.share_to_channel_item), null, 2, sharePhotoListener))
        items.add(PopupItem(context.getString(R.string.save_photo_item), null, 2, savePhotoListener))
        CommonPopupDialog(context, null, items, null, R.color.white).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    companion object {
        /**
         * The callback runs only from onConfirm. Outside touches are turned off, so the notice
         * cannot be closed that way, and it is shown on the given FragmentManager.
         */
        fun showNotice(fragmentManager: FragmentManager, msg: String, callback: () -> Unit) {
            NoticeDialog.Builder()
                    .content(msg)
                    .confirmListener(object : NoticeDialog.Builder.ConfirmListener() {
                        override fun onConfirm() {
                            callback()
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .build()
                    .show(fragmentManager)
        }

        /**
         * These companion helpers take their context from RuntimeInfo.appContext() rather than a
         * DialogHelper instance, so no instance is needed. They append to dialogItems in the order
         * written and never clear what the list already holds.
         */
        fun appendChannelMenuItems(dialogItems: MutableList<PopupItem>, createRoomListener: PopupItem.OnActionListener, channelSettingListener: PopupItem.OnActionListener, notificationSettingListener: PopupItem.OnActionListener, deleteChannelListener: PopupItem.OnActionListener) {
            // Appends four rows in the order create room, channel settings, notification, delete,
            // each pairing a string with its drawable and passing 0 as the third argument.
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_create_room), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_add_room), 0, createRoomListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_channel_settings), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_setting_channel), 0, channelSettingListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.channel_setting_notification), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.icon_notification), 0, notificationSettingListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_delete_channel), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_delete_channel), 0, deleteChannelListener))
        }

        /**
         * Uses the same create-room and notification rows as appendChannelMenuItems but drops the
         * settings and delete rows and ends with a leave row, so three items are appended.
         */
        fun appendCreateRoomLeaveItems(dialogItems: MutableList<PopupItem>, createRoomListener: PopupItem.OnActionListener, notificationSettingListener: PopupItem.OnActionListener,leaveChannelListener: PopupItem.OnActionListener) {
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_create_room), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_add_room), 0, createRoomListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.channel_setting_notification), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.icon_notification), 0, notificationSettingListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_leave_channel), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_leave_channel), 0, leaveChannelListener))
        }

        /**
         * The smallest variant: it appends only the notification row and then the leave row, two
         * items in all.
         */
        fun appendNotificationLeaveItems(dialogItems: MutableList<PopupItem>, notificationSettingListener: PopupItem.OnActionListener,leaveChannelListener: PopupItem.OnActionListener) {
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.channel_setting_notification), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.icon_notification), 0, notificationSettingListener))
            dialogItems.add(PopupItem(RuntimeInfo.appContext().getString(R.string.home_mc_leave_channel), ContextCompat.getDrawable
            (RuntimeInfo.appContext(), R.drawable.mc_leave_channel), 0, leaveChannelListener))
        }

        /**
         * Shown against a FragmentActivity. No confirmText or cancelText is set, so the button
         * labels are whatever ConfirmDialog's builder uses by default.
         */
        fun showConfirm(activity: FragmentActivity, title: String, content: String, canceledOnTouchOutside: Boolean, confirmListener: ConfirmDialog.Builder.ConfirmListener, cancelListener: ConfirmDialog.Builder.CancelListener) {
            buildConfirmDialog(title, content, canceledOnTouchOutside, confirmListener, cancelListener)
                    .show(activity)
        }

        /**
         * The Fragment counterpart of showConfirm, which also supplies both button labels; the
         * arguments go to buildConfirmDialogWithText in the same order.
         */
        fun showConfirmWithButtons(fragment: Fragment, title: String, content: String, canceledOnTouchOutside: Boolean,
                                   confirmText: String, cancelText: String, confirmListener: ConfirmDialog.Builder.ConfirmListener,
                                   cancelListener: ConfirmDialog.Builder.CancelListener) {
            buildConfirmDialogWithText(title, content, canceledOnTouchOutside, confirmText, cancelText,
                    confirmListener, cancelListener).show(fragment)
        }

        /**
         * Both builders pass hideCancel(false), so the cancel button is not hidden and
         * cancelListener can be reached.
         */
        private fun buildConfirmDialog(title: String, content: String, canceledOnTouchOutside: Boolean, confirmListener: ConfirmDialog.Builder.ConfirmListener, cancelListener: ConfirmDialog.Builder.CancelListener): ConfirmDialog {
            return ConfirmDialog.Builder()
                    .title(title)
                    .content(content)
                    .canceledOnTouchOutside(canceledOnTouchOutside)
                    .confirmListener(confirmListener)
                    .cancelListener(cancelListener)
                    .hideCancel(false)
                    .build()
        }

        /**
         * Matches buildConfirmDialog except for the confirmText and cancelText calls, so keep the
         * two in step when changing the options they share.
         */
        private fun buildConfirmDialogWithText(title: String, content: String, canceledOnTouchOutside: Boolean, confirmText: String,
                                               cancelText: String, confirmListener: ConfirmDialog.Builder.ConfirmListener, cancelListener: ConfirmDialog.Builder.CancelListener): ConfirmDialog {
            return ConfirmDialog.Builder()
                    .title(title)
                    .content(content)
                    .confirmText(confirmText)
                    .cancelText(cancelText)
                    .canceledOnTouchOutside(canceledOnTouchOutside)
                    .confirmListener(confirmListener)
                    .cancelListener(cancelListener)
                    .hideCancel(false)
                    .build()
        }
    }

}
