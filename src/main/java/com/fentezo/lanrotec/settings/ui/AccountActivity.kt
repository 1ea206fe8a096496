/*
 * Lets the signed-in user change their nickname and avatar, starting from the name and head URL in
 * AuthStore. A photo taken with the camera or picked from the gallery comes back through
 * onActivityResult and replaces the local avatar path. Save checks the name, uploads a newly
 * picked image with CosUploader, then sends the name and photo URL through PersonViewModel. On
 * success the auth data is updated and the screen closes. Back compares the current values with
 * the starting ones and asks before discarding changes.
 */
package com.fentezo.lanrotec.settings.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import com.fentezo.lanrotec.settings.viewmodel.PersonViewModel
import com.lanrotec.mobile.framework.util2.AvatarLoader
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.util.CosUploader
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.SelfPortraitValues
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.interfaces.OnImageLoadCallback
import com.yy.mobile.framework.platform.dialog.ConfirmDialog
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.widget.SimpleCircleImageView
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import com.yy.service.proto.nano.svc.api.model.ChannelInfo

import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult

class AccountActivity : BaseActivity() {

    /**
     * Views are looked up lazily, so they can only be used after setContentView in onCreate.
     */
    private val ivAvatar by lazy { findViewById<SimpleCircleImageView>(R.id.iv_avatar) }
    private val tvAvatar by lazy { findViewById<TextView>(R.id.tv_avatar) }
    private val nameInputView by lazy { findViewById<CommonInputView>(R.id.myInputView) }
    private val tvSave by lazy { findViewById<TextView>(R.id.tv_save) }
    private val snackBarView by lazy { findViewById<CoordinatorLayout>(R.id.snackbar_view) }
    private val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val snackBarManager by lazy { SnackbarTipPresenter(this, snackBarView) }
    private val popUpDialogsUtil by lazy { DialogHelper(this) }
    /**
     * May be null when AxisCenter returns no service; both photo launchers then do nothing because
     * of the safe call.
     */
    private val photoUtils: IPhotoUtilsService? by lazy { AxisCenter.getService(IPhotoUtilsService::class.java) }
    private val loadingDialog by lazy { LoadingDialog.Builder()
            .setCancelable(true).build() }

    /**
     * Holds the account's head URL at first, the local clipped-image path after a pick, and the
     * remote URL returned by the uploader after a successful upload.
     */
    private lateinit var avatarUrl: String
    /**
     * Starting avatar, compared with avatarUrl to detect unsaved changes and to decide which photo
     * URL uploadProfile sends.
     */
    private lateinit var oldAvatarUrl: String
    private lateinit var nickName: String
    /**
     * True while avatarUrl points at a picked file not yet uploaded; it is cleared after upload,
     * so retrying Save after a failed profile request does not upload the file again.
     */
    private var avatarChanged: Boolean = false
    private lateinit var personViewModel: PersonViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These fields must be set before setupViews, which fills the input with nickName and
        // compares against both URLs.
        avatarUrl = AuthStore.getAccount().headUrl.toString()
        oldAvatarUrl = avatarUrl
        nickName = AuthStore.getAccount().name
        setContentView(R.layout.activity_account)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background_2))
        setupViews()
        initViewModel()
    }

    private fun setupViews() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        ivAvatar.setOnClickListener { showAvatarPicker() }
        // The keyboard is hidden first, then the name is checked and saved.
        tvSave.setOnClickListener { nameInputView.hideSoftInput();validateAndSave() }
        ivBack.setOnClickListener {
            // Any pick changes avatarUrl to a new path, so after choosing a photo Back asks for
            // confirmation even if the name is unchanged.
            if (nameInputView.inputText == nickName && avatarUrl == oldAvatarUrl) {
                finish()
            } else {
                confirmDiscard()
            }
        }

        nameInputView.setText(nickName)
        AvatarLoader.loadCurrentAvatar(ivAvatar, tvAvatar)
    }

    private fun initViewModel() {
        // viewModel初始化
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel::class.java)
    }

    /**
     * The first listener opens the camera and the second the gallery.
     */
    private fun showAvatarPicker() = popUpDialogsUtil.showPhotoPicker(
            object : PopupItem.OnActionListener {
                override fun onAction() {
                    launchCamera()
                }
            },
            object : PopupItem.OnActionListener {
                override fun onAction() {
                    launchGallery()
                }
            }
    )

    private fun launchCamera() {
        // Same call as launchGallery except for the request code and type 1; it asks for a single
        // photo with no extra files.
        photoUtils?.takePhoto(this, photoUri = null, requestCode = REQUEST_CODE_CAMERA,
            type = 1, outPutDir = SelfPortraitValues.ValueHolder.takePhotoOption(),
            avatorUriFiles = arrayListOf(), counts = 1, portraitCount = 0,
            isChooseSameTime = false)
    }

    private fun launchGallery() {
        photoUtils?.takePhoto(this, photoUri = null, requestCode = REQUEST_CODE_GALLERY,
            type = 2, outPutDir = SelfPortraitValues.ValueHolder.takePhotoOption(),
            avatorUriFiles = arrayListOf(), counts = 1, portraitCount = 0, isChooseSameTime = false)
    }

    /**
     * Activity 回调
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY -> {
                // -1 is Activity.RESULT_OK; a cancelled pick or missing data leaves the avatar
                // unchanged.
                if (-1 == resultCode && null != data) {
                    avatarUrl = data.getStringExtra("portrait_clip_key")
                    avatarChanged = true
                    GlideUtils.loadImage(ivAvatar, avatarUrl, R.drawable.upload, object : OnImageLoadCallback<Drawable> {
                        override fun onLoadSucceeded(result: Drawable) {
                            // Clears the avatar text once the picked image has loaded; on failure
                            // the upload placeholder stays.
                            tvAvatar.text = ""
                        }

                        override fun onLoadFailed() {}
                    })
                }
            }
        }

    }

    private fun validateAndSave() {
        when {
            // The empty check runs first, so the length tip is only shown for a non-empty name:
            // "A" has 1 character and fails 2..30, 30 characters pass and 31 fail.
            TextUtils.isEmpty(nameInputView.inputText) ->
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.tip_name_empty))
            nameInputView.inputText.length !in 2..30 ->
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.tip_name_length))
            else -> {
                // The dialog stays up until one of the callbacks below hides it.
                loadingDialog.show(this)
                if (avatarChanged) {
                    //上传头像文件
                    CosUploader.uploadPhoto("useravatar", avatarUrl, object : ResultCallback {
                        override fun onSuccess(data: Any) {
                            // Replacing the local path with the returned remote URL means the
                            // success path stores the remote URL.
                            avatarUrl = data.toString()
                            avatarChanged = false
                            uploadProfile(data.toString())
                        }

                        override fun onError(code: Int, error: MSThrowable?) {
                            loadingDialog.hide()
                            snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_upload_avatar_failed))
                        }
                    })
                } else {
                    // With no pending upload, avatarUrl is sent only if it differs from the
                    // original, such as a remote URL from an earlier upload whose profile request
                    // failed; otherwise the photo URL is an empty string.
                    uploadProfile(if (avatarUrl != oldAvatarUrl) avatarUrl else "")
                }
            }
        }
    }

    //服务端对用户信息修改的请求
    private fun uploadProfile(photoUrl: String) {
        // The request carries only the nickname and the photo URL.
        val user = MSUser()
        user.nickName = nameInputView.inputText
        user.photoUrl = photoUrl
        personViewModel.editUserInfo(user, object : SvcPbRequester.SvcResultCallBack<ChannelInfo> {
            // The answers come on the service's thread; the screen is updated on the main thread.
            override fun onMessageSuccess(response: MessageResult<ChannelInfo>) = runOnUiThread {
                loadingDialog.hide()
                val realResponse = response.message
                val code = realResponse.code
                when (code) {
                    StatusCodes.successCode() -> {
                        ToastUtils.showToastTextWithDuration(getString(R.string.save_success), Toast.LENGTH_SHORT)
                        // Stores avatarUrl rather than the photoUrl argument, so when "" was sent,
                        // avatarUrl still equals the original and the stored avatar stays the
                        // same.
                        AuthManager.updateUserInfo(AuthStore.getUserId(), user.nickName, avatarUrl, false)
                        finish()
                    }
                    // A rejected name leaves the screen open so the user can edit it.
                    StatusCodes.sensitiveWordCode() -> {
                        loadingDialog.hide()
                        snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.username_sensitive_word_warning))
                    }
                    else -> {
                        loadingDialog.hide()
                        snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP,
                            getString(R.string.home_error_code, response.message.code))
                    }
                }
            }

            // Transport failures show the result code from ServiceFailResult instead of a response
            // code.
            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) = runOnUiThread {
                loadingDialog.hide()
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, errorCode.getResultCode()))
            }
        })
    }

    override fun onBackPressed() {
        // Same unsaved-change test as the on-screen back button.
        if (nameInputView.inputText == nickName && (avatarUrl == oldAvatarUrl)) {
            finish()
        } else {
            confirmDiscard()
        }
    }

    private fun confirmDiscard() {
        // Confirming closes the screen and drops the edits; cancelling keeps the user here.
        DialogHelper.showConfirm(this, getString(R.string.home_confirm_dialog_tip),
            getString(R.string.confirm_dialog_personal_changed_tip), false,
            object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    finish()
                }
            }, NoOpCancelListener())
    }

    // Hides the soft keyboard attached to this view's window
    private fun View.hideSoftInput() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for no extra hiding options.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    companion object {
        /**
         * Both request codes lead to the same branch in onActivityResult.
         */
        private const val REQUEST_CODE_CAMERA = 2011
        private const val REQUEST_CODE_GALLERY = 2010
    }
}
