/*
 * Lets the user create a room in the channel given by the "channelId" extra, as type 1 (name plus
 * capacity) or type 2 (name only). onCreate reads the extras, builds the views and then observes
 * two view models, binding RoomsDownMsgViewModel to the channel. Tapping create validates the
 * input, shows a loading dialog and calls RoomsViewModel.createRoom. The outcome arrives either on
 * errorLiveData, where only errors tagged with TAG are handled, or on createRoomLiveData, which
 * hides the loading dialog and closes the screen. The activity is registered with EventBus from
 * onCreate until onDestroy.
 */
package com.lanrotec.mobile.home.ui.room

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.viewmodel.RoomsDownMsgViewModel
import com.lanrotec.mobile.home.viewmodel.RoomsViewModel
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.widget.snackbar.TSnackbar

class CreateRoomActivity : AppCompatActivity() {

    /**
     * Assigned from the intent in onCreate before initViews and observeViewModels, both of which
     * use it.
     */
    private lateinit var channelId: String
    private lateinit var roomViewModel: RoomsViewModel
    private lateinit var roomsDownMsgViewModel: RoomsDownMsgViewModel
    /**
     * Holds 1 or 2 once updateRoomType accepts a value, and is passed unchanged to createRoom.
     */
    private var roomType = 0
    /**
     * A value of 0 makes initViews select type 1 whatever the roomType extra says.
     */
    private var from = 0
    private val backIv by lazy { findViewById<ImageView>(R.id.back) }
    private val tvCreate by lazy { findViewById<TextView>(R.id.tv_create_text) }
    private val inputViewRoomName by lazy { findViewById<CommonInputView>(R.id.room_name_input_view) }
    private val btnVoice by lazy { findViewById<Button>(R.id.bt_voice) }
    private val btnText by lazy { findViewById<Button>(R.id.bt_text) }
    private val inputViewRoomCapacity by lazy { findViewById<CommonInputView>(R.id.room_capacity_input_view) }
    private val snackBarView by lazy { findViewById<CoordinatorLayout>(R.id.snackbar) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.tool_create_room) }
    /**
     * Created on first use, which happens only after setContentView, so the snackbar container
     * already exists.
     */
    private val snackBarManager by lazy { SnackbarTipPresenter(applicationContext, snackBarView) }
    private val loadingDialog by lazy { LoadingDialog.Builder().setCancelable(true).build() }
    private var defaultRoomCapacity = 99

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate; roomType and from both default to 1 when absent.
        channelId = intent.getStringExtra("channelId")
        roomType = intent.getIntExtra("roomType", 1)
        from = intent.getIntExtra("from", 1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_room)
        initViews()
        // roomViewModel is assigned here, after the create click listener is set but before any
        // click can reach it.
        observeViewModels()
        tv.athena.core.event.EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onCreate.
        tv.athena.core.event.EventBus.unregister(this)
    }

    private fun observeViewModels() {
        roomViewModel = ViewModelProviders.of(this).get(RoomsViewModel::class.java)
        // Errors are handled only when their tag equals TAG; each one hides the loading dialog
        // first, then shows a sensitive-word snackbar, the no-permission dialog, or a snackbar
        // with the raw code.
        roomViewModel.errorLiveData.observe(this, Observer {
            it?.run {
                if (tag == TAG) {
                    hideLoading()
                    when {
                        code == StatusCodes.sensitiveWordCode() -> {
                            snackBarManager.showTip(
                                5,
                                TSnackbar.FROM_BOTTOM_TO_TOP,
                                getString(R.string.home_room_sensitive_word_warning)
                            )
                        }
                        this.code == StatusCodes.noCreateRoomPermissionCode() -> {
                            showNoAccessDialog()
                        }
                        else -> {
                            snackBarManager.showTip(
                                5,
                                TSnackbar.FROM_BOTTOM_TO_TOP,
                                getString(R.string.home_error_code, it.code)
                            )
                        }
                    }
                }
            }
        })

        roomsDownMsgViewModel = ViewModelProviders.of(this).get(RoomsDownMsgViewModel::class.java)
        // Bound to the same channelId that createRoom receives.
        roomsDownMsgViewModel.bindChannel(channelId)
        // Any emission counts as success: the value is not inspected, the dialog is hidden and the
        // screen closes.
        roomsDownMsgViewModel.createRoomLiveData.observe(this, Observer {
            hideLoading()
            finish()
        })
    }

    private fun initViews() {
        setupToolbar()
        backIv.setOnClickListener { onBackPressed() }
        // Prefills a capacity of 99 and restricts the field to numeric input.
        inputViewRoomCapacity.setText("99")
        inputViewRoomCapacity.setNumberInputType()
        btnText.setOnClickListener { updateRoomType(2) }
        btnVoice.setOnClickListener { updateRoomType(1) }
        if (from == 0) {
            updateRoomType(1)
        } else {
            updateRoomType(roomType)
        }
        tvCreate.setOnClickListener {
            val roomNameLength = inputViewRoomName.inputText.length
            // The name length is counted in chars: "" or a 21-character name shows the length
            // toast and sends nothing.
            if (roomNameLength in 1..20) {
                // A visible capacity field means type 1 is selected, so only then is the capacity
                // read and checked.
                if (inputViewRoomCapacity.visibility == View.VISIBLE) {
                    // Blank or non-numeric text becomes -1, which the range check rejects; for
                    // example "150" passes, while "2500" or "abc" shows the capacity toast.
                    val roomCapacity: Int =
                        if (!TextUtils.isEmpty(inputViewRoomCapacity.inputText)) {
                            inputViewRoomCapacity.inputText.toIntOrNull() ?: -1
                        } else {
                            -1
                        }
                    if (roomCapacity !in 1..2000) {
                        ToastUtils.showToastText(resources.getString(R.string.home_room_capacity_length_tip))
                        return@setOnClickListener
                    }
                    showLoading()
                    // Integer.parseInt re-parses text that has already passed the toIntOrNull
                    // range check, so it yields the same value in 1..2000.
                    roomViewModel.createRoom(
                        channelId,
                        inputViewRoomName.inputText,
                        roomType,
                        Integer.parseInt(inputViewRoomCapacity.inputText)
                    )
                } else {
                    showLoading()
                    // Type 2 hides the capacity field, so the upper limit of the allowed range,
                    // 2000, is sent instead.
                    roomViewModel.createRoom(
                        channelId,
                        inputViewRoomName.inputText,
                        roomType,
                        2000
                    )
                }
            } else {
                ToastUtils.showToastText(resources.getString(R.string.home_room_name_length_tip))
            }
        }
    }

    /**
     * Styles the chosen button as enabled and the other as unable, shows or hides the capacity
     * field and stores the type. Any value other than 1 or 2 changes nothing, so roomType keeps
     * whatever it held.
     */
    private fun updateRoomType(type: Int) {
        when (type) {
            1 -> {
                inputViewRoomName.visibility = View.VISIBLE
                inputViewRoomCapacity.visibility = View.VISIBLE
                btnVoice.background = resources.getDrawable(R.drawable.bg_button_voice_enabled)
                btnVoice.setTextColor(resources.getColor(R.color.typography_6))
                btnText.background = resources.getDrawable(R.drawable.bg_button_text_unable)
                btnText.setTextColor(resources.getColor(R.color.typography_3))
                roomType = 1
            }
            2 -> {
                inputViewRoomName.visibility = View.VISIBLE
                inputViewRoomCapacity.visibility = View.GONE
                btnText.background = resources.getDrawable(R.drawable.bg_button_text_enabled)
                btnText.setTextColor(resources.getColor(R.color.typography_6))
                btnVoice.background = resources.getDrawable(R.drawable.bg_button_voice_unable)
                btnVoice.setTextColor(resources.getColor(R.color.typography_3))
                roomType = 2
            }
        }
    }

    /**
     * Uses the toolbar as the action bar without a title, colors the status bar and finishes on
     * navigation click.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background_2))
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun showLoading() {
        loadingDialog.show(this)
    }

    private fun hideLoading() {
        loadingDialog.hide()
    }

    /**
     * Shows a confirm-only dialog that cannot be dismissed by touching outside it.
     */
    private fun showNoAccessDialog() {
        ConfirmDialog.Builder()
            .content(getString(R.string.home_no_access_create_room_waring))
            .confirmText(getString(R.string.home_mc_leave_channel_option_ensure))
            .canceledOnTouchOutside(false)
            .hideCancel(true)
            .build().show(this)
    }


    companion object {
        /**
         * The simple class name; errorLiveData entries are acted on only when their tag equals
         * this value.
         */
        val TAG: String = CreateRoomActivity::class.java.simpleName
    }
}
