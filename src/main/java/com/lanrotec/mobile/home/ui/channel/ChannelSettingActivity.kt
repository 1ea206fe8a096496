/*
 * Edits an existing channel's name and cover. The channel id, name and cover URL come in as intent
 * extras and fill the input field and cover image. Tapping the cover opens a take-or-pick popup,
 * and the photo service result's "portrait_clip_key" replaces the shown image. Save checks the
 * name, shows a loading dialog, uploads a new cover through CosUploader if there is one, and then
 * calls ChannelsViewModel.updateChannel. The loading dialog is hidden when ChannelsViewModel
 * reports an error or ChannelsDownMsgViewModel emits channelAdded, and the second case closes the
 * screen.
 */
package com.lanrotec.mobile.home.ui.channel

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import com.lanrotec.mobile.framework.common.ResultCallback
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.CosUploader
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.SharedConstants
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.viewmodel.ChannelsDownMsgViewModel
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.widget.SimpleCircleImageView
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import com.lanrotec.mobile.widget.PopupItem
import java.util.ArrayList

class ChannelSettingActivity : BaseActivity() {
    private lateinit var mChannelViewModel: ChannelsViewModel
    // cropped cover image picked by the user; empty while the cover is unchanged
    private var portraitClipKey = ""
    private val inputViewChannelName by lazy { findViewById<View>(R.id.channel_name_input_view) as CommonInputView }
    private val ivChannelCover by lazy { findViewById<View>(R.id.iv_channel_cover) as SimpleCircleImageView }
    /**
     * The original name, used as the baseline when back navigation checks for unsaved edits.
     */
    private lateinit var channelName: String
    /**
     * Only used once, to load the starting cover image.
     */
    private lateinit var channelCoverUrl: String
    private val toolbar by lazy { findViewById(R.id.tool_channel_setting) as Toolbar }
    private val save by lazy { findViewById(R.id.tv_save) as TextView }
    private val snackBarView by lazy {
        findViewById(R.id.snackbar) as CoordinatorLayout
    }
    private val backIv by lazy {
        findViewById(R.id.iv_back) as ImageView
    }

    /**
     * Passed unchanged to every updateChannel call from this screen.
     */
    private lateinit var channelId: String

    companion object {
        val TAG = ChannelSettingActivity::class.java.simpleName
    }

    /**
     * Built on first use, so it must not be touched before setContentView has made the snackbar
     * container available.
     */
    private val snackBarManager by lazy { SnackbarTipPresenter(applicationContext, snackBarView) }

    private lateinit var channelDownMsgViewModel: ChannelsDownMsgViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate because initViews needs these lateinit values
        // right after the layout is set.
        channelId = intent.getStringExtra("channelId")
        channelName = intent.getStringExtra("channelName")
        channelCoverUrl =intent.getStringExtra("channelCover")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_setting)

        initViews()
        initViewModels()

        EventBus.register(this)
    }


    private fun initViewModels() {

        mChannelViewModel = ViewModelProviders.of(this).get(ChannelsViewModel::class.java).also {
            // Runs only for non-null error values: it logs the code and hides the loading dialog,
            // then shows either the sensitive-word warning or a generic message that includes the
            // numeric code.
            it.getErrorLiveData().observe(this@ChannelSettingActivity, Observer {
                it?.also {
                    KLog.info(TAG, "UpdateChannelDownMsg error, code: ${it.code}")
                    hideLoading()
                    if (it.code == StatusCodes.accessor.sensitiveWordCode) {
                        snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_channel_sensitive_word_warning))
                    } else {
                        snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, it.code))
                    }
                }
            })}
        channelDownMsgViewModel = ViewModelProviders.of(this).get(ChannelsDownMsgViewModel::class.java).also {
            // Hides the loading dialog, shows the success toast and finishes the activity, even if
            // the emitted value is null.
            it.channelAdded.observe(this@ChannelSettingActivity,
                Observer {
                    KLog.info(
                        TAG,
                        "UpdateChannelDownMsg  channelId: ${it?.channelId} channelName: ${it?.channelName}"
                    )
                    hideLoading()
                    ToastUtils.showToastTextWithDuration(getString(R.string.home_save_success), 0)
                    finish()
                })}
    }

    private fun initViews() {
        initToolbar()
        ivChannelCover.setOnClickListener {
            showCoverPicker()
        }
        save.setOnClickListener {
            saveChannel()
        }
        inputViewChannelName.apply {
            setText(channelName)
        }
        // An empty or one-character URL skips the load, so the view keeps whatever image the
        // layout gives it.
        if (channelCoverUrl.length > 1) {
            GlideUtils.loadImage(ivChannelCover,channelCoverUrl, R.drawable.upload)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
        }
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background_2))
        backIv.setOnClickListener {
            // This check must match onBackPressed. The screen counts as unchanged when the input
            // text equals the original name and no new cover was picked. Typing the original name
            // back in also counts as unchanged.
            if (channelName==inputViewChannelName.inputText && portraitClipKey=="" ) {
                finish()
            } else {
                showDiscardDialog()
            }
        }
    }

    override fun onBackPressed() {
        if (channelName==inputViewChannelName.inputText && portraitClipKey=="" ) {
            finish()
        } else {
            showDiscardDialog()
        }
    }

    private fun showDiscardDialog() {
        val title = getString(R.string.home_confirm_dialog_tip)
        val content = getString(R.string.home_confirm_channel_info_changed)
        // Confirming closes the screen without saving. The cancel listener is empty, so the user
        // stays on the screen with the edits kept.
        showConfirmDialog(title, content, false, object : ConfirmDialog.Builder.ConfirmListener() {
            override fun onConfirm() {
                finish()
            }
        }, object : ConfirmDialog.Builder.CancelListener() {
            override fun onCancel() {
            }
        })
    }

    private fun showConfirmDialog(title: String?,
                                  content: String?,
                                  canceledOnTouchOutside: Boolean
                                  ,confirmListener: ConfirmDialog.Builder.ConfirmListener,
                                  cancelListener: ConfirmDialog.Builder.CancelListener
    ) {
        val dialog = ConfirmDialog.Builder()
            .title(title)
            .content(content)
            .canceledOnTouchOutside(canceledOnTouchOutside)
            .confirmListener(confirmListener)
            .cancelListener(cancelListener)
            .hideCancel(false)
            .build()
        dialog.show(this)
    }

    private fun showCoverPicker() {
        // The first listener is the take-photo action and the second is the pick-photo action.
        popUpDialogsUtil.showPhotoPicker(object:PopupItem.OnActionListener{
            override fun onAction() {
                takeCoverPhoto()
            }
                                      },
            object: PopupItem.OnActionListener {
                override fun onAction() {
                    pickCoverPhoto()
                }

            })
    }
    private fun takeCoverPhoto() {
        // Request code 2011 is matched in onActivityResult. The safe call makes this a no-op when
        // the service lookup returned null.
        photoUtils?.takePhoto(this, null, 2011, 1, SharedConstants.ValueHolder.getPhotoConfig(), ArrayList(), 1, 0, false)
    }
    private fun pickCoverPhoto() {
        // Request code 2010 is matched in onActivityResult, and it is handled the same way as
        // 2011.
        photoUtils?.takePhoto(this, null, 2010, 2, SharedConstants.ValueHolder.getPhotoConfig(), ArrayList(), 1, 0, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes are handled the same way. A result that is not RESULT_OK, a null
        // intent or any other request code leaves the earlier portraitClipKey in place.
        when (requestCode) {
            2010 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.also {
                        // A non-empty key marks the screen as changed for back navigation and
                        // makes saveChannel upload this image.
                        portraitClipKey = data.getStringExtra("portrait_clip_key")
                        GlideUtils.loadImage(ivChannelCover,portraitClipKey, R.drawable.upload)

                    }

                }
            }
            2011 ->{
                if (resultCode == Activity.RESULT_OK) {
                    data?.also {
                        portraitClipKey = data.getStringExtra("portrait_clip_key")
                        GlideUtils.loadImage(ivChannelCover,portraitClipKey, R.drawable.upload)

                    }

                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate.
        EventBus.unregister(this)
    }

    // uploads a newly picked cover first, then updates the channel
    private fun saveChannel() {
        // Checks run in order: an empty name shows the empty-name tip first, and only then is
        // length checked. For example, a 20-character name passes, while a 21-character name shows
        // the length tip.
        if(TextUtils.isEmpty(inputViewChannelName.inputText)){
            snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_channel_name_not_empty))
        }else if(inputViewChannelName.inputText.length < 1|| inputViewChannelName.inputText.length > 20){
            snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_channel_name_length_tip))
        }else{
            // The loading dialog shows before the async work starts. Each outcome hides it: the
            // upload error path here, or the two view-model observers.
            showLoading()
            if (portraitClipKey!="" ) {
                // The name is read again when the upload succeeds, not when save was tapped. The
                // upload result's string form is used as the new cover value.
                CosUploader.uploadPhoto("channelcover", portraitClipKey, object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        mChannelViewModel.updateChannel(inputViewChannelName.inputText, data.toString(), channelId)
                    }

                    // On upload failure updateChannel is never called, and portraitClipKey is kept
                    // so a later save tries the upload again.
                    override fun onError(code: Int, err: MSThrowable?) {
                        hideLoading()
                        snackBarManager.showTip(
                            5,
                            TSnackbar.FROM_BOTTOM_TO_TOP,
                            getString(R.string.home_upload_avatar_failed)
                        )
                    }
                })
            } else {
                val name = inputViewChannelName.inputText
                // An empty cover string is sent when no new image was picked.
                mChannelViewModel.updateChannel(name, "", channelId)
            }
        }
    }
    private fun showLoading() {
        // Shown against this activity. Repeated saves reuse the single lazily built dialog.
        loadingDialog.show(this)
    }

    private fun hideLoading() {
        loadingDialog.hide()
    }

    /**
     * Looked up once through AxisCenter on first use. The result can be null, which is why the
     * photo calls use safe calls.
     */
    private  val photoUtils by lazy {  AxisCenter.getService(IPhotoUtilsService::class.java) }
    private val popUpDialogsUtil by lazy { DialogHelper(this) }
    /**
     * Because it is cancelable, the user can dismiss the loading dialog while an upload or update
     * is still running. The observers will still act when the result arrives.
     */
    private val loadingDialog by lazy {
        LoadingDialog.Builder()
            .setCancelable(true)
            .build()
    }


}
