/*
 * Lets the user edit a room's name and, where shown, its capacity, then saves the change and
 * closes. The room arrives as an MSRoomInfo parcelable in the launching intent and fills the
 * inputs. Saving checks the inputs, shows a loading dialog and asks RoomsViewModel to update. The
 * outcome comes back on other paths: errors through RoomsViewModel.errorLiveData, and update or
 * delete confirmations through RoomsDownMsgViewModel, which is bound to the room's channel. Each
 * of these paths hides the loading dialog, and the confirmation paths also finish the screen.
 */
package com.lanrotec.mobile.home.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import tv.athena.util.KeyboardUtils
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.RoomNameResolver
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.lanrotec.mobile.home.bean.PBDownDeleteRoom
import com.lanrotec.mobile.home.bean.PBDownUpdateRoom
import com.lanrotec.mobile.home.viewmodel.RoomsDownMsgViewModel
import com.lanrotec.mobile.home.viewmodel.RoomsViewModel
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.widget.snackbar.TSnackbar

/**
 * 房间设置页面
 */
@Route(path = "/home/roomsetting")
class RoomSettingActivity : BaseActivity() {

    /**
     * Views are resolved lazily, so none of these can be touched before setContentView runs in
     * onCreate.
     */
    private val inputViewRoomName: CommonInputView by lazy {
        findViewById<CommonInputView>(R.id.room_name_input_view)
    }

    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.tool_room_setting)
    }
    private val btnDelete: Button by lazy {
        findViewById<Button>(R.id.btn_delete_room)
    }
    private val inputViewRoomCapacity: CommonInputView by lazy {
        findViewById<CommonInputView>(R.id.room_capacity_input_view)
    }
    private val snackBarView: CoordinatorLayout by lazy {
        findViewById<CoordinatorLayout>(R.id.snackbar)
    }
    /**
     * Tips are shown inside the snackbar CoordinatorLayout instead of the window root.
     */
    private val snackBarManager: SnackbarTipPresenter by lazy {
        SnackbarTipPresenter(this, snackBarView)
    }
    private val saveTv: TextView by lazy {
        findViewById<TextView>(R.id.tv_save)
    }
    private val backIv: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }
    private lateinit var mRoomsViewModel: RoomsViewModel
    private lateinit var roomsDownMsgViewModel: RoomsDownMsgViewModel
    private lateinit var roomInfo: MSRoomInfo
    /**
     * Sent unchanged when the capacity field is hidden, such as for type 2 rooms, because saveRoom
     * only overwrites it after a visible, valid entry.
     */
    private var roomCapacity = 2000 //默认2000人
    /**
     * One instance serves both save and delete, and is hidden by whichever observer answers first.
     */
    private val loadingDialog by lazy { LoadingDialog.Builder()
        .setCancelable(true).build() }

    companion object {
        val TAG: String = RoomSettingActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before setupViews and observeViewModels, since both use the lateinit
        // roomInfo and would throw if it were unset.
        roomInfo = intent.getParcelableExtra("room_info")
        setContentView(R.layout.activity_room_setting)
        setupViews()
        observeViewModels()
        tv.athena.core.event.EventBus.register(this)
    }

    private fun observeViewModels() {
        mRoomsViewModel =  ViewModelProviders.of(this).get(RoomsViewModel::class.java)
        // Any failure from an update or delete request ends here, closes the loading dialog and
        // keeps the screen open so the user can retry.
        mRoomsViewModel.errorLiveData.observe(this, Observer<MSThrowable> {
            it?.let {
                tv.athena.klog.api.KLog.info(TAG, "throwable code: ${it.code}")
                hideLoadingDialog()
                // This status code gets the sensitive-word warning. Every other code is shown as a
                // generic message containing the numeric code.
                if (it.code == StatusCodes.getStatusCodeNeg42()) {
                    snackBarManager.showTip(5,  TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_room_sensitive_word_warning))
                } else {
                    snackBarManager.showTip(5,  TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, it.code))
                }
            }
        })


        roomsDownMsgViewModel = ViewModelProviders.of(this).get(RoomsDownMsgViewModel::class.java)
        // Binding to roomInfo.channelId scopes the incoming update and delete messages to this
        // room's channel before the observers below are attached.
        roomsDownMsgViewModel.bindChannel(roomInfo.channelId)
        // A confirmed update returns result code 108 to the caller with extras "roomName" and
        // "size", both taken from the incoming message, not from the inputs.
        roomsDownMsgViewModel.updateRoomLiveData.observe(this, Observer<PBDownUpdateRoom> {
            tv.athena.klog.api.KLog.info(TAG,"UpdateRoomMsg, roomId: ${it?.roomId} roomName: ${it?.roomName}")
            hideLoadingDialog()
            ToastUtils.showToastTextWithDuration(getString(R.string.home_save_success), Toast.LENGTH_SHORT)
            val intent = Intent()
            intent.putExtra("roomName", it?.roomName)
            intent.putExtra("size", it?.limit)
            setResult(108, intent)
            KeyboardUtils.hideSoftInput(this, currentFocus)
            finish()
        })

        // A delete confirmation closes the screen without setting a result.
        roomsDownMsgViewModel.deleteRoomLiveData.observe(this, Observer<PBDownDeleteRoom> {
            tv.athena.klog.api.KLog.info(TAG,"DeleteRoomMsg, roomId: ${it?.roomId} roomName: ${it?.roomName}")
            hideLoadingDialog()
            ToastUtils.showToastTextWithDuration(getString(R.string.home_delete_success), Toast.LENGTH_SHORT)
            KeyboardUtils.hideSoftInput(this, currentFocus)
            finish()
        })
    }


    private fun setupViews() {
        setupToolbar()
        btnDelete.visibility = View.GONE
        // Type 2 rooms hide the capacity input. Other types show their current limit, for example
        // "500".
        if (roomInfo.type == 2) {
            inputViewRoomCapacity.visibility = View.GONE
        } else {
            inputViewRoomCapacity.setText(roomInfo.limit.toString())
        }
        // The name field is filled from RoomNameResolver rather than the raw roomName, using a
        // different resolver for type 2 rooms.
        val roomShowName = if (roomInfo.type == 2) RoomNameResolver.getRoomDisplayName(roomInfo) else RoomNameResolver.getVoiceRoomDisplayName(roomInfo)
        inputViewRoomName.setText(roomShowName)
        btnDelete.setOnClickListener {
            deleteRoom()
        }

        saveTv.setOnClickListener {
            saveRoom()
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        backIv.setOnClickListener {
            // Same rule as onBackPressed: the screen closes at once only if the name is unchanged
            // and, when the capacity field is visible, its text still equals roomInfo.limit. For
            // example, limit 500 with "500" entered closes, while "600" opens the confirm dialog.
            if (roomInfo.roomName == inputViewRoomName.inputText) {
                if (inputViewRoomCapacity.visibility == View.VISIBLE) {
                    if (roomInfo.limit.toString() == inputViewRoomCapacity.inputText) {
                        finish()
                        return@setOnClickListener
                    }
                } else {
                    finish()
                    return@setOnClickListener
                }
            }
            showExitConfirmDialog()
        }
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background))
    }

    /**
     * The name is compared with roomInfo.roomName, not with the resolved display name that was put
     * into the field.
     */
    override fun onBackPressed() {
        //名称和人数都未修改时直接退出，否则弹出确认框
        if (roomInfo.roomName == inputViewRoomName.inputText) {
            if (inputViewRoomCapacity.visibility == View.VISIBLE) {
                if (roomInfo.limit.toString() == inputViewRoomCapacity.inputText) {
                    finish()
                    return
                }
            } else {

                finish()
                return
            }
        }
        showExitConfirmDialog()
    }

    private fun showExitConfirmDialog() {
        val title = getString(R.string.home_confirm_dialog_tip)
        val content = getString(R.string.home_confirm_room_info_changed)
        // Confirming discards the edits and finishes. Cancelling runs CancelDialogListener, which
        // does nothing, so the user stays on the screen.
        showConfirmDialog(title, content, false, object: ConfirmDialog.Builder.ConfirmListener() {
            override fun onConfirm() {
                finish()
            }
        }, CancelDialogListener())
    }

    /**
     * The cancel button is always shown. Whether a touch outside dismisses the dialog follows
     * canceledOutTouchOutside, which is false for the exit prompt.
     */
    private fun showConfirmDialog(title: String, content: String, canceledOutTouchOutside: Boolean, listener: ConfirmDialog.Builder.ConfirmListener, cancelListener: ConfirmDialog.Builder.CancelListener) {
        ConfirmDialog.Builder()
                .title(title)
                .content(content)
                .canceledOnTouchOutside(canceledOutTouchOutside)
                .confirmListener(listener)
                .cancelListener(cancelListener)
                .hideCancel(false)
                .build()
                .show(this)
    }


    /**
     * The name is checked first, then the capacity only when its field is visible. The first
     * failing check shows a toast and stops before any request is sent.
     */
    private fun saveRoom() {
        if (TextUtils.isEmpty(inputViewRoomName.inputText)) {
            ToastUtils.showToastText(getString(R.string.home_room_name_not_empty))
            return
        }

        // Empty input has already been rejected, so in practice only names longer than 20
        // characters fail here. For example, 21 characters shows the length tip.
        if (inputViewRoomName.inputText.length < 1 || inputViewRoomName.inputText.length > 20) {
            ToastUtils.showToastText(getString(R.string.home_room_name_length_tip))
            return
        }

        if (inputViewRoomCapacity.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(inputViewRoomCapacity.inputText)) {
                ToastUtils.showToastText(getString(R.string.home_room_capacity_length_no_empty))
                return
            } else {
                // Input that cannot be parsed becomes -1 and fails the 1..2000 range. For example,
                // "abc" or "2500" is rejected, while "150" sets roomCapacity to 150.
                val capacity = inputViewRoomCapacity.inputText.toIntOrNull() ?: -1
                if (capacity < 1 || capacity > 2000) {
                    ToastUtils.showToastText(getString(R.string.home_room_capacity_length_tip))
                    return
                } else {
                    roomCapacity = capacity
                }
            }
        }
        showLoading()
        // The call only starts the request. Success is signalled by the update message observed in
        // observeViewModels, and failure by errorLiveData.
        mRoomsViewModel.updateRoom(inputViewRoomName.inputText,roomInfo.roomId,  roomCapacity)
    }

    private fun showLoading() {
        loadingDialog.show(this)
    }

    private fun hideLoadingDialog() {
        loadingDialog.hide()
    }

    /**
     * No confirmation is asked before sending. The result arrives through deleteRoomLiveData or
     * errorLiveData.
     */
    private fun deleteRoom() {
        showLoading()
        mRoomsViewModel.deleteRoom(roomInfo.roomId)
    }

    /**
     * Passed as the exit dialog's cancel listener. Its empty onCancel leaves the activity open.
     */
    class CancelDialogListener: ConfirmDialog.Builder.CancelListener() {
        override fun onCancel() {

        }
    }
}
