/*
 * Lets a user confirm a display name and avatar, then saves them to their profile and opens the
 * home screen. The name, avatar address and an optional invite link arrive as intent extras. The
 * avatar can be replaced from the camera or album through the photo service, whose results come
 * back in onActivityResult. On confirm, isAvatarUrlLoaded picks the avatar path: a remote address
 * is downloaded to the cache and uploaded again, a local clipped photo is uploaded directly, and
 * with no avatar an empty URL is saved. These paths lead to saveProfile, which hands the user to
 * PersonViewModel, and the view model's save-success LiveData, observed in observeViewModel,
 * drives the move to the home screen.
 */
package com.fentezo.lanrotec.settings.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import com.fentezo.lanrotec.settings.viewmodel.PersonViewModel
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.util.CosUploader
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.SelfPortraitValues
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.versions.DefaultVersionCodes
import com.lanrotec.mobile.framework.widget.ButtonLoadingView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.lanrotec.mobile.widget.CommonPopupDialog
import com.lanrotec.mobile.widget.PopupItem
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.widget.SimpleCircleImageView
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult

@Route(path = "/setting/confirmInfo")
class ConfirmInfoActivity : BaseActivity() {

    companion object {
        private val TAG = this::class.java.simpleName
    }

    /**
     * Taken from the intent; only a non-null link is forwarded to the home screen, together with
     * the fromLogin flag.
     */
    private var inviteLink: String? = null
    /**
     * Holds either a remote image address (from the intent or a finished upload) or a local
     * clipped photo path from the picker. When it is empty, confirming saves the profile with an
     * empty photo URL.
     */
    private var avatarUrl = ""
    private var userName = ""
    private val ivAvatar by lazy { findViewById<SimpleCircleImageView>(R.id.iv_avatar) }
    private val etUserName by lazy { findViewById<EditText>(R.id.et_username) }
    private val btnConfirm by lazy { findViewById<Button>(R.id.btn_confirm) }
    private val snackBarView by lazy { findViewById<CoordinatorLayout>(R.id.snackbar_view) }
    private val loadingView by lazy { findViewById<ButtonLoadingView>(R.id.view_loading) }
    private val snackBarManager by lazy { SnackbarTipPresenter(this, snackBarView) }
    private lateinit var personViewModel: PersonViewModel
    /**
     * Set on the first text change, so the name-edit event "117" is reported at most once per
     * activity instance.
     */
    private var isNameEdited = false
    /**
     * True when avatarUrl is a remote address, false when it is a local clip path. On confirm it
     * decides between downloadAvatar and a direct upload.
     */
    private var isAvatarUrlLoaded = false
    /**
     * When this is null, takePhoto and pickFromAlbum do nothing because of their ?.let guards.
     */
    private val photoUtils by lazy { AxisCenter.getService(IPhotoUtilsService::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_info)
        // Extras are read before setupViews, because setupViews puts userName and avatarUrl on
        // screen right away.
        intent?.let {
            inviteLink = it.getStringExtra("inviteLink")
            userName = it.getStringExtra("name")
            avatarUrl = it.getStringExtra("avatarUrl")
        }
        setupViews()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The watcher is a field of this activity, so it is detached here to match the
        // addTextChangedListener call in setupViews.
        etUserName.removeTextChangedListener(nameWatcher)
    }

    private fun observeViewModel() {
        // This local val shadows the field, which is only assigned at the end. saveProfile needs
        // the field, and it is set in time because this runs in onCreate, before the user can tap
        // confirm.
        val personViewModel =
                ViewModelProviders.of(this)
                        .get(PersonViewModel::class.java)
        personViewModel.apply {
            getSaveSuccess().observe(this@ConfirmInfoActivity,
                    Observer<Boolean> {
                        // Any non-null value, true or false, ends the loading state and leaves for
                        // home; a null value is ignored.
                        if (it != null) {
                            showContent()
                            jumpToHome()
                        }
                    })
        }
        this.personViewModel = personViewModel
    }

    private fun setupViews() {
        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background))
        // The name is set before the watcher is added, so the initial text neither reports the
        // edit event nor changes the button state.
        etUserName.setText(userName)
        // A non-empty intent address is shown and marked remote, so confirming without picking a
        // new photo downloads and uploads it again.
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtils.loadImage(ivAvatar, avatarUrl)
            isAvatarUrlLoaded = true
        }
        etUserName.addTextChangedListener(nameWatcher)
        ivAvatar.setOnClickListener {
            showPhotoChooser()
            HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode
                    , DefaultVersionCodes.secondaryCode, "116")
        }
        btnConfirm.setOnClickListener {
            HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode
                    , DefaultVersionCodes.secondaryCode, "118")
            // Empty text shows the empty-name tip first; otherwise a length outside 1..20 shows
            // the length tip. The watcher enables the button for 2..30 characters, so a
            // 25-character name can be tapped but is rejected here.
            if (TextUtils.isEmpty(etUserName.text)) {
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.tip_name_empty))
            } else if (etUserName.text.toString().length !in 1..20) {
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.user_name_tip))
            } else {
                // Loading stays on until a failure path or the save-success observer calls
                // showContent.
                showLoading()
                if (!TextUtils.isEmpty(avatarUrl)) {
                    // isAvatarUrlLoaded true means avatarUrl is a remote address, such as the one
                    // passed in the intent, so it is downloaded and uploaded again. False means it is a clipped
                    // photo from the picker, which is uploaded directly.
                    if (isAvatarUrlLoaded) {
                        downloadAvatar(avatarUrl)
                    } else {
                        CosUploader.uploadPhoto("useravatar", avatarUrl, object : ResultCallback {
                            override fun onSuccess(data: Any) {
                                // Storing the returned address and marking it remote means a retry
                                // after a failed save takes the download path instead of uploading
                                // the local clip again.
                                avatarUrl = data.toString()
                                isAvatarUrlLoaded = true
                                saveProfile(data.toString())
                            }

                            override fun onError(code: Int, msg: MSThrowable?) {
                                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(com.fentezo.hagotv.framework.R.string.home_upload_avatar_failed))
                                showContent()
                            }
                        })
                    }

                } else {
                    // With no avatar chosen or passed in, the profile is saved with an empty photo
                    // URL.
                    saveProfile("")
                }
            }
        }
    }

    private fun showPhotoChooser() {
        val popupItemList = ArrayList<PopupItem>()
        popupItemList.add(PopupItem(getString(R.string.home_take_photo), null, 2, object : PopupItem.OnActionListener {
            override fun onAction() {
                takePhoto()
            }
        }))
        popupItemList.add(PopupItem(getString(R.string.home_choose_from_album), null, 2, object : PopupItem.OnActionListener {
            override fun onAction() {
                pickFromAlbum()
            }
        }))
        // The cancel entry has a null listener, so it has no action of its own.
        popupItemList.add(PopupItem(getString(R.string.home_cancel), null, 2, null))

        val dialog = CommonPopupDialog(this, null, popupItemList, null)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun takePhoto() {
        photoUtils?.let {
            // Request code 2011 is matched by the camera branch of onActivityResult.
            it.takePhoto(this, null, 2011,
                    1, SelfPortraitValues.ValueHolder.takePhotoOption(),
                    ArrayList<String>(), 1, 0, false)
        }
    }

    private fun pickFromAlbum() {
        photoUtils?.let {
            // Request code 2010 is matched by the album branch of onActivityResult; apart from
            // that, only the second numeric argument differs from takePhoto.
            it.takePhoto(this, null, 2010,
                    2, SelfPortraitValues.ValueHolder.takePhotoOption(),
                    ArrayList<String>(), 1, 0, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2010 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The clip path is local, so isAvatarUrlLoaded is cleared; confirm will then
                    // upload the file directly instead of downloading it.
                    avatarUrl = data.getStringExtra("portrait_clip_key")
                    isAvatarUrlLoaded = false
                    GlideUtils.loadImage(ivAvatar, avatarUrl, R.drawable.upload)
                }
            }
            2011 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A camera result is handled the same way as an album result.
                    avatarUrl = data.getStringExtra("portrait_clip_key")
                    isAvatarUrlLoaded = false
                    GlideUtils.loadImage(ivAvatar, avatarUrl, R.drawable.upload)
                }
            }
            else -> {}
        }
    }

    private val nameWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (!isNameEdited) {
                HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode
                        , DefaultVersionCodes.secondaryCode, "117")
            }
            isNameEdited = true

            val length = s.toString().length
            // Confirm is enabled only for 2 to 30 characters. For example, 1 character disables it
            // and switches to the typography_2 colour, while 2 characters enable it with
            // typography_6.
            if (2 > length || 30 < length) {
                btnConfirm.isEnabled = false
                btnConfirm.setTextColor(resources.getColor(R.color.typography_2))
            } else {
                btnConfirm.isEnabled = true
                btnConfirm.setTextColor(resources.getColor(R.color.typography_6))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * The parameter shadows the avatarUrl field, so the value sent is whatever the caller passes:
     * an upload result or an empty string.
     */
    private fun saveProfile(avatarUrl: String) {
        val user = MSUser()
        user.nickName = etUserName.text.toString()
        user.photoUrl = avatarUrl
        personViewModel.editUserInfo(user, object : SvcPbRequester.SvcResultCallBack<ChannelInfo> {
            override fun onMessageSuccess(result: MessageResult<ChannelInfo>) {
                val errorCode = result.message.code
                // On success, the local auth store is updated with the saved name and photo.
                // Loading is not cleared in this branch; showContent and navigation happen in the
                // save-success observer.
                if (errorCode == StatusCodes.statusCode) {
                    AuthManager.updateUserInfo(AuthStore.getUserId(), user.nickName, user.photoUrl, false)
                    personViewModel.handleRemindUpdate(AuthStore.getUserId())
                    HiidoUtils.reportEvent(DefaultVersionCodes.primaryCode
                            , DefaultVersionCodes.secondaryCode, "119")
                } else if (errorCode == StatusCodes.statusCode_Sensitive) {
                    showContent()
                    snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.username_sensitive_word_warning))
                } else {
                    showContent()
                    snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, "errorCode:${result.message.code}")
                }
            }

            // On a request failure, the form is restored and the service result code is shown.
            override fun onMessageFail(errorCode: ServiceFailResult, info: Exception?) {
                showContent()
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, "errorCode:${errorCode.getResultCode()}")
            }

        })
    }

    private fun jumpToHome() {
        KLog.info("ConfirmInfoActivity", "jumpToHome()")
        val intent = Intent()
        intent.action = "com.lanrotec.mobile.ACTION_HOME"
        // fromLogin is only added together with an invite link.
        inviteLink?.let {
            intent.putExtra("inviteLink", it)

            intent.putExtra("fromLogin", true)
        }
        startActivity(intent)
        // Finishing removes this screen, so it is not left under the home screen.
        finish()
    }


    private fun setFormEnabled(enabled: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the loading view
        // is shown.
        btnConfirm.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        ivAvatar.isEnabled = enabled
        etUserName.isEnabled = enabled
    }

    private fun showLoading() {
        setFormEnabled(false)
        loadingView.visibility = View.VISIBLE
        loadingView.start()
    }

    private fun showContent() {
        setFormEnabled(true)
        loadingView.visibility = View.INVISIBLE
        loadingView.stop()
    }

    /**
     * OkHttp runs these callbacks on a background thread, which is why onFailure posts its UI work
     * with runOnUiThread.
     */
    private fun downloadAvatar(avatarUrl: String) {
        val request = okhttp3.Request.Builder()
                .url(avatarUrl)
                .build()
        okhttp3.OkHttpClient().newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                KLog.info("downloadFailed", "")
                runOnUiThread {
                    showContent()
                    snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.upload_avatar_fail))
                }
            }

            override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                val source = response?.body()?.byteStream()
                // The file name in cacheDir is fixed, so each download overwrites the previous
                // one.
                val file = File(cacheDir, "avatar.jpg")
                try {
                    source!!.use { input ->
                        FileOutputStream(file).use { outputStream ->
                            val buffer = ByteArray(2048)
                            var len = 0
                            // apply stores each read count in len. read returns -1 at the end of
                            // the stream, so the loop ends there, and a 0-byte read would also end
                            // it.
                            while (input.read(buffer).apply { len = this } > 0) {
                                outputStream.write(buffer, 0, len)
                            }
                            outputStream.flush()
                        }
                    }
                } catch (e: IOException) {
                    // A copy failure reuses onFailure, so the form is restored and the failure tip
                    // is shown.
                    onFailure(call, e)
                    return
                }
                CosUploader.uploadPhoto("useravatar", file.absolutePath, object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        KLog.info("uploadSuccess", data.toString())
                        saveProfile(data.toString())
                    }

                    override fun onError(code: Int, msg: MSThrowable?) {
                        KLog.info("loadFailed", msg?.msg.toString())
                        snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.upload_avatar_fail))
                        // A failed upload does not stop the save: after the tip, the profile is
                        // saved with an empty photo URL.
                        saveProfile("")
                    }

                })
            }

        })
    }
}
