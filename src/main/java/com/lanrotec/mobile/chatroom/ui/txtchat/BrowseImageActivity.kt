/*
 * Shows one image full screen from a path passed in the launching intent, with close, share and
 * save actions. onCreate reads the path and size extras and starts a screen-sized load. The load
 * callback hides the spinner and then either shows the default image or keeps the drawable and
 * reveals the download button. That button's visibility doubles as the loaded flag: the long-press
 * save checks it before saving, while share forwards the path and size strings without waiting for
 * the load.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.alibaba.android.arouter.launcher.ARouter
import com.fentezo.hagotv.framework.file.MediaFileUtils
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.framework.bean.ShareDataBean
import com.lanrotec.mobile.framework.config.PhotoKeys
import com.lanrotec.mobile.framework.util.DialogHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.widget.PopupItem
import com.yy.mobile.framework.interfaces.OnImageLoadCallback
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.utils.GlideUtils
import com.yy.mobile.framework.utils.ScreenUtils
import tv.athena.widget.photoview.PhotoView

/**
 *  Browse Image
 */
class BrowseImageActivity : BaseActivity() {

    private val backIv by lazy { findViewById<ImageView>(R.id.mc_browse_close_iv) }
    private val downloadIv by lazy { findViewById<ImageView>(R.id.mc_browse_download_iv) }
    private val ivImageBrowser by lazy { findViewById<PhotoView>(R.id.mc_browse_iv) }
    private val loadingView by lazy { findViewById<ProgressBar>(R.id.mc_big_image_loading_view) }
    private val popUpDialogsUtil by lazy { DialogHelper(this) }

    private var imagePath: String? = null
    /**
     * Width and height stay as the raw intent strings and are forwarded unparsed when sharing.
     */
    private var imageWidth: String? = null
    private var imageHeight: String? = null
    /**
     * Set only by a successful load; the long-press save passes it along with the path.
     */
    private var loadedDrawable: Drawable? = null


    /** onCreate  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mc_chat_browse_image_activity_layout)
        // Listeners are attached before the empty-path check, so close still works when no image
        // path was given.
        bindClickListeners()
        imagePath = intent.getStringExtra(PhotoKeys.photoUrlKey)
        imageWidth = intent.getStringExtra(PhotoKeys.photoWidthKey)
        imageHeight = intent.getStringExtra(PhotoKeys.photoHeightKey)
        // An empty or missing path returns before loading, so neither load callback runs and this
        // class never makes the download button visible.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        loadImage(imagePath!!)
    }

    private fun bindClickListeners() {
        backIv.setOnClickListener { onBackPressed() }

        ivImageBrowser.setOnLongClickListener {
            popUpDialogsUtil.showSharePhotoDialog(
                object : PopupItem.OnActionListener {
                    override fun onAction() {
                        val bean = ShareDataBean()
                        bean.shareImgPath = imagePath
                        bean.shareImgWidth = imageWidth
                        bean.shareImgHeight = imageHeight
                        tv.athena.klog.api.KLog.b("BaseActivity", "share img path: $imagePath")
                        // Share hands the bean to the share-to-channel route using the intent
                        // path, so it works even before the image finishes loading.
                        ARouter.getInstance().build("/home/shareToChannel")
                            .withParcelable("shareDataBean", bean)
                            .navigation()
                        overridePendingTransition(R.anim.down_to_up, 0)
                    }
                },
                object : PopupItem.OnActionListener {
                    override fun onAction() {
                        performCodeWithPermission(object : PermissionCallback {
                            override fun hasPermission() {
                                // Only onImageLoaded sets VISIBLE, so this branch saves only after
                                // a successful load; before that, or after a failure, the user
                                // gets a loading toast instead.
                                if (downloadIv.visibility == View.VISIBLE) {
                                    MediaFileUtils.saveImageToGallery(
                                        ivImageBrowser.context,
                                        imagePath,
                                        loadedDrawable
                                    )
                                } else {
                                    tv.athena.klog.api.KLog.b("BaseActivity", "图片加载中")
                                    ToastUtils.showToastText(getString(R.string.photo_loading))
                                }
                            }

                            override fun noPermission() {}
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

                    }

                })
            true
        }
    }

    private fun loadImage(path: String) {
        // Requests the image at the real screen size with the default drawable as placeholder; the
        // callback decides what the spinner and download button show.
        GlideUtils.loadImage(
            ivImageBrowser, path,
            ScreenUtils.getInstance().getRealWidthPixels(),
            ScreenUtils.getInstance().getRealHeightPixels(),
            R.drawable.mc_chat_ms_image_default,
            object : OnImageLoadCallback<Drawable> {
                override fun onLoadSucceeded(drawable: Drawable) {
                    onImageLoaded(drawable)
                }

                // The download button stays hidden on failure, so the long-press save keeps
                // showing the loading toast while the default image is shown.
                override fun onLoadFailed() {
                    loadingView.visibility = View.GONE
                    downloadIv.visibility = View.GONE
                    ivImageBrowser.setImageDrawable(resources.getDrawable(R.drawable.mc_chat_ms_image_default))
                }

                private fun onImageLoaded(result: Drawable) {
                    loadedDrawable = result
                    loadingView.visibility = View.GONE
                    downloadIv.visibility = View.VISIBLE

                    // The click listener is attached only on success and saves the path and
                    // drawable captured from this load.
                    downloadIv.setOnClickListener {
                        performCodeWithPermission(object : PermissionCallback {
                            override fun hasPermission() {
                                MediaFileUtils.saveImageToGallery(
                                    ivImageBrowser.context,
                                    path,
                                    result
                                )
                            }

                            override fun noPermission() {}
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    }

                }
            }
        )
    }
}
