/*
 * Lets the user file a report on the item described by an MsReportInfo from the launching intent,
 * with a written reason, an optional email and at most one picture. Picking a picture goes out
 * through the photo service and comes back in onActivityResult, which checks the file, shows a
 * preview and starts an upload; a successful upload adds its result to imagePaths. Submitting
 * checks the reason, shows a loading dialog the user can't cancel and passes reason, email and
 * imagePaths to FeedbackViewModel, closing the screen when the response reports success. The
 * picker result, the upload callback, the delete button and submit all share imagePaths.
 */
package com.fentezo.lanrotec.settings.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import com.fentezo.lanrotec.settings.bean.proto.PBViolateReport
import com.fentezo.lanrotec.settings.viewmodel.FeedbackViewModel
import com.lanrotec.mobile.framework.common.ResultCallback
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.CosUploader
import com.lanrotec.mobile.framework.util.SharedConstants
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.widget.CommonInputView
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.widget.SimpleCircleImageView
import com.yy.mobile.framework.widget.snackbar.TSnackbar
import tv.athena.core.axis.AxisCenter
import java.io.File

@Route(path = "/setting/report")
class ReportActivity : BaseActivity() {

    /**
     * Set in onCreate from the "MsReportInfo" extra; the cast is to a non-null type, so an absent
     * extra throws there.
     */
    private lateinit var reportInfo: MsReportInfo

    private lateinit var feedBackViewModel: FeedbackViewModel

    private val reportImg by lazy<SimpleCircleImageView> { findViewById(R.id.iv_photo) }

    private val deleteImg by lazy<ImageView> { findViewById(R.id.img_delete) }

    private val feedbackContentView by lazy<EditText> { findViewById(R.id.feedback_msg_input_view) }

    private val submit by lazy<TextView> { findViewById(R.id.tv_submit) }

    private val emailInputView by lazy<CommonInputView> { findViewById(R.id.email_input_view) }

    private val toolBar by lazy<Toolbar> { findViewById(R.id.toolbar) }

    private val snackBarView by lazy<CoordinatorLayout> { findViewById(R.id.snackbar) }

    /**
     * Holds upload results, not local file paths: onActivityResult and the delete button clear it,
     * and the upload success callback appends to it. Submit sends whatever it holds at that
     * moment, so it stays empty until an upload has succeeded.
     */
    private val imagePaths = mutableListOf<String>()

    private val snackBarManager by lazy { SnackbarTipPresenter(applicationContext, snackBarView) }

    /**
     * Nullable; openPhotoPicker calls it with a safe call, so with no service registered, tapping
     * the picture does nothing.
     */
    private val photoUtils by lazy {
        AxisCenter.getService(IPhotoUtilsService::class.java)
    }

    /**
     * Not cancelable, so the user can't dismiss it while the report request is pending. It is
     * hidden on failure; on success the activity finishes instead.
     */
    private val loadingDialog by lazy {
        LoadingDialog.Builder().setCancelable(false).build()
    }

    private val addIcon by lazy<ImageView> { findViewById(R.id.add_icon) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        intent?.apply {
            reportInfo = getParcelableExtra("MsReportInfo") as MsReportInfo
        }
        // The listeners may be attached before initViewModel runs because feedBackViewModel is
        // only read when submit is clicked.
        setupToolbar()
        setupClickListeners()
        initViewModel()
    }

    private fun setupClickListeners() {
        reportImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openPhotoPicker()
            }
        })
        // Returns the picture area to its add state and drops any uploaded result, so a later
        // submit sends no image.
        deleteImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reportImg.setImageDrawable(null)
                imagePaths.clear()
                deleteImg.visibility = View.INVISIBLE
                addIcon.visibility = View.VISIBLE
            }
        })
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftInput()
                // An empty field is caught here first, so the range check below can start at 1 and
                // each case shows its own tip.
                if (TextUtils.isEmpty(feedbackContentView.text)) {
                    snackBarManager.showTip(
                            5,
                            TSnackbar.FROM_BOTTOM_TO_TOP,
                            getString(R.string.fill_report_reason)
                    )
                    return
                }
                // Reasons shorter than ten characters are rejected
                if (feedbackContentView.text.length in 1..9) {
                    snackBarManager.showTip(
                            5,
                            TSnackbar.FROM_BOTTOM_TO_TOP,
                            getString(R.string.report_length_limit)
                    )
                    return
                }
                showLoading()
                // If the response is a Resp with result true, the callback shows a thank-you toast
                // and finishes. If result is false or onError is called, it hides the loading
                // dialog so the user can retry.
                feedBackViewModel.submitReport(reportInfo, feedbackContentView.text.toString(), emailInputView.inputText, imagePaths, object : ResultCallback {
                    override fun onSuccess(data: Any) {
                        if (data is PBViolateReport.Resp) {
                            if (data.result) {
                                ToastUtils.showToastText(getString(R.string.thank_for_report))
                                finish()
                            } else {
                                hideLoading()
                                ToastUtils.showToastTextWithDuration(getString(R.string.report_failed), Toast.LENGTH_SHORT)
                            }
                        }

                    }

                    override fun onError(code: Int, throwable: MSThrowable?) {
                        hideLoading()
                        ToastUtils.showToastTextWithDuration(getString(R.string.report_failed), Toast.LENGTH_SHORT)
                    }
                })
            }

        })
    }

    private fun initViewModel() {
        feedBackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
    }

    private fun openPhotoPicker() {
        // The request code passed here is the one onActivityResult matches on, and the chosen
        // picture returns under the "portrait_clip_key" extra.
        photoUtils?.takePhoto(this, null, 0x7da, 2, SharedConstants.ValueHolder.getCacheTempUserPhoto(), ArrayList<String>(), 1, 0, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0x7da -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    val imgPath = data.getStringArrayExtra("portrait_clip_key")
                    // validateImagePaths checks every returned entry, so one bad entry rejects the
                    // whole pick, but only the first path is previewed and uploaded.
                    if (validateImagePaths(imgPath)) {
                        deleteImg.visibility = View.VISIBLE
                        addIcon.visibility = View.INVISIBLE
                        GlideUtils.loadImage(reportImg, imgPath[0], R.drawable.icon_add)
                        // Clearing before the upload starts discards the previous picture's upload
                        // result, so only the new one can end up in imagePaths.
                        imagePaths.clear()
                        uploadImage(imgPath[0])
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * On success the callback's data is stored through toString(). On failure nothing is added and
     * the preview falls back to the add icon, so a submit then goes without a picture.
     */
    private fun uploadImage(imgPath: String) {
        CosUploader.uploadPhoto("feedback", imgPath, object : ResultCallback {
            override fun onSuccess(data: Any) {
                imagePaths.add(data.toString())
                snackBarManager.showTip(4, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.image_upload_success))
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.image_upload_failed))
                reportImg.setImageDrawable(ContextCompat.getDrawable(this@ReportActivity, R.drawable.icon_add))
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolBar.setNavigationOnClickListener {
            finish()
        }
        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background))
    }

    /**
     * Returns false for an empty array. Otherwise it stops at the first entry that is missing or
     * too large and shows the matching tip.
     */
    private fun validateImagePaths(path: Array<String>): Boolean {
        if (path.isEmpty()) {
            return false
        }
        for (item in path) {
            val file = File(item)
            if (file.exists()) {
                // The byte count is divided by 1,048,576. A 6,291,456-byte file gives 6.0 and is
                // rejected. Exactly 5,242,880 bytes gives 5.0 and passes, because only values
                // above 5 fail.
                val sizeInMb = file.length().toFloat() / (1024f * 1024f)
                if (sizeInMb > 5) {
                    snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.picture_size_limit))
                    return false
                }
            } else {
                snackBarManager.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.picture_not_exist))
                return false
            }
        }
        return true
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus.
     */
    private fun hideSoftInput() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * One lazily built dialog serves every submit, so showLoading and hideLoading always act on
     * the same instance.
     */
    private fun showLoading() = loadingDialog.show(this@ReportActivity)

    private fun hideLoading() = loadingDialog.hide()
}
