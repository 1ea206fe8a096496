/*
 * Shows a feedback form where the user picks one of three types, writes a message of at most 200
 * characters, enters a contact and attaches up to three photos, then hands the built FeedbackData
 * to FeedbackUploader. Views are looked up by id on each use rather than kept in fields. The text
 * watcher on the message field drives both the character counter and the submit button's enabled
 * state. Photo paths live in photoPaths and are mirrored into the three PhotoSlot views by
 * refreshPhotoViews, which runs after every add or remove.
 */
package com.fentezo.hagotv.settings.feedback

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.fentezo.hagotv.hiido.api.IHiido
import com.fentezo.hagotv.settings.R
import com.fentezo.hagotv.settings.feedback.logupload.FeedbackData
import com.fentezo.hagotv.settings.utils.PhotoPicker
import com.lanrotec.mobile.framework.util.StatusBarHelper
import com.lanrotec.mobile.framework.util.ToastUtils
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.yy.mobile.framework.utils.GlideUtils

import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.util.NetworkUtils

/**
 * Registered under the router path /setting/feedback, so other modules can open this screen by
 * path.
 */
@Route(path = "/setting/feedback")
class FeedbackActivity : BaseActivity(), View.OnClickListener {
    /**
     * The type button currently marked selected; initViews sets it before any click, so
     * submitFeedback can dereference it.
     */
    private var selectedTypeView: TextView? = null
    /**
     * Text of the selected type button, kept in step with selectedTypeView by selectType.
     */
    private var feedbackType: String? = null
    private val maxLength = 200
    private val maxPhotos = 3
    /**
     * Largest photo size passed to the picker: 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private val maxPhotoSize = 5 * 1024 * 1024
    /**
     * Three slots in layout order, with slot i showing photoPaths[i]; initPhotoSlots fills this
     * list once.
     */
    private val photoSlots = mutableListOf<PhotoSlot>()
    /**
     * Paths of the attached photos, kept at no more than maxPhotos by addPhotos; their order
     * decides which slot shows which photo.
     */
    private val photoPaths = mutableListOf<String>()
    /**
     * Text from the caller's intent, appended after the user's message on submit; it stays empty
     * when the extra is absent.
     */
    private var additionalContent: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            additionalContent = it.getStringExtra("additionalContent") ?: ""
        }

        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background_2))

        setContentView(R.layout.activity_feedback)
        // initViews must run after setContentView, because every findViewById depends on the
        // inflated layout.
        initViews()
    }

    /**
     * Wires the listeners, preselects the error type, sets the initial focus and counter, prepares
     * the photo slots and starts the submit button disabled.
     */
    private fun initViews() {
        //设置标题栏
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        //反馈类型
        findViewById<TextView>(R.id.tv_feedback_type_error).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback_type_suggestion).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback_type_others).setOnClickListener(this)

        //反馈内容
        selectType(findViewById(R.id.tv_feedback_type_error))
        // On each edit the counter runs first, which may trim the text, and then the submit state
        // is set from the resulting length.
        findViewById<EditText>(R.id.et_feedback_msg).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateCharCount()
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.et_email).let {
            it.isFocusable = true;
            it.isCursorVisible = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
        // The email field requests focus first and the message field second, so the message field
        // ends up with focus.
        findViewById<EditText>(R.id.et_feedback_msg).let {
            it.isFocusable = true;
            it.isCursorVisible = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
        // Draws the initial 0/200 label, since the watcher only fires on edits.
        updateCharCount()

        initPhotoSlots()
        //提交按钮
        findViewById<TextView>(R.id.tv_submit).run {
            // Starts disabled because the message is empty; updateSubmitButton enables it once
            // text is typed.
            isEnabled = false
            setOnClickListener(this@FeedbackActivity)
        }
    }

    /**
     * Binds the add area and the three delete buttons to onClick and builds the slots in index
     * order 0, 1, 2, which matches the indices removePhoto uses.
     */
    private fun initPhotoSlots() {
        findViewById<RelativeLayout>(R.id.layout_add).setOnClickListener(this)
        photoSlots.add(
            PhotoSlot(
                findViewById(R.id.layout_photo0),
                findViewById(R.id.img_photo0),
                findViewById(R.id.img_delete0)
            )
        )
        photoSlots.add(
            PhotoSlot(
                findViewById(R.id.layout_photo1),
                findViewById(R.id.img_photo1),
                findViewById(R.id.img_delete1)
            )
        )
        photoSlots.add(
            PhotoSlot(
                findViewById(R.id.layout_photo2),
                findViewById(R.id.img_photo2),
                findViewById(R.id.img_delete2)
            )
        )
        findViewById<ImageView>(R.id.img_delete0).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete1).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete2).setOnClickListener(this)
    }

    /**
     * Either trims the message or updates the label. If 250 characters are pasted, the text is cut
     * to its first 200 and the cursor is placed at the end. That setText fires the watcher again,
     * and the nested call sees 200, which is not over the limit, so it writes the label; this is
     * why the outer call can return early.
     */
    private fun updateCharCount() {
        val count = findViewById<EditText>(R.id.et_feedback_msg).text.toString().length

        if (count > maxLength) {
            findViewById<EditText>(R.id.et_feedback_msg).setText(
                findViewById<EditText>(R.id.et_feedback_msg).text.subSequence(
                    0,
                    maxLength
                )
            )
            findViewById<EditText>(R.id.et_feedback_msg).setSelection(maxLength)
            return
        }

        // Only the count is wrapped in a white font tag, so 42 characters read as 42/200 with 42
        // in white.
        findViewById<TextView>(R.id.feedbback_char_count).text =
            Html.fromHtml("<font color=\"#ffffff\">$count</font>/$maxLength")
    }

    /**
     * The button is enabled with the enabled background only when the message has at least one
     * character; otherwise it is disabled with the disabled background.
     */
    private fun updateSubmitButton() {
        val len = findViewById<EditText>(R.id.et_feedback_msg).text.toString().length

        if (len == 0) {
            findViewById<TextView>(R.id.tv_submit).run {
                isEnabled = false
                background = this@FeedbackActivity.resources.getDrawable(R.drawable.bg_btn_unabled)
            }
        } else {
            findViewById<TextView>(R.id.tv_submit).run {
                isEnabled = true
                background = this@FeedbackActivity.resources.getDrawable(R.drawable.bg_btn_enabled)
            }
        }
    }

    /**
     * Clears the previous button's selected state, marks v selected and records its text; on the
     * first call there is no previous button to clear.
     */
    private fun selectType(v: TextView) {
        selectedTypeView?.isSelected = false
        selectedTypeView = v
        selectedTypeView!!.isSelected = true
        feedbackType = v.text.toString()
    }

    /**
     * Asks the picker for only as many photos as there are free slots: with one photo attached,
     * remain is 3 - 1 = 2. The result comes back to onActivityResult under request code 2010.
     */
    private fun openPhotoPicker() {
        val remain = maxPhotos - photoPaths.size
        PhotoPicker.pick(
            this,
            null,
            2010, // request code
            3,
            1,
            ArrayList(),
            remain,
            maxPhotoSize,
            false
        )
    }

    /**
     * A batch is accepted only as a whole. With 2 photos attached, a batch of 2 gives 4 > 3 and
     * nothing is added, while a batch of 1 fills the last slot.
     */
    private fun addPhotos(photos: List<String>?) {
        if (photos == null || photos.size + photoPaths.size > maxPhotos) {
            return
        }

        photoPaths.addAll(photos)
        refreshPhotoViews()
    }

    /**
     * Removing a path shifts the later paths down one index, so after refreshPhotoViews the
     * remaining photos stay packed into the first slots.
     */
    private fun removePhoto(position: Int) {
        photoPaths.removeAt(position)
        refreshPhotoViews()
    }

    /**
     * Shows slot i with photoPaths[i] loaded through Glide and hides every slot past the end of
     * the list, clearing its image. The add area is hidden once all three slots hold a photo.
     */
    private fun refreshPhotoViews() {
        for (i in 0 until photoSlots.size) {
            if (photoPaths.size > i) {
                photoSlots[i].layout.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    photoSlots[i].photo,
                    photoPaths[i],
                    R.drawable.icon_default_live
                )
            } else {
                photoSlots[i].layout.visibility = View.GONE
                photoSlots[i].photo.setImageResource(0)
            }
        }

        if (photoPaths.size == photoSlots.size) {
            findViewById<RelativeLayout>(R.id.layout_add).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.layout_add).visibility = View.VISIBLE
        }
    }

    /**
     * Request codes 2010 and 2011 both read a String array under portrait_clip_key, and 3000 reads
     * a String list under result_preview_photos. A result that is not RESULT_OK, or that comes
     * without data, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2010 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getStringArrayExtra("portrait_clip_key")
                if (result != null) {
                    addPhotos(result.asList())
                }
            }
            2011 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getStringArrayExtra("portrait_clip_key")
                if (result != null) {
                    addPhotos(result.asList())
                }
            }
            3000 -> if (resultCode == Activity.RESULT_OK && data != null) {
                addPhotos(data.getStringArrayListExtra("result_preview_photos"))
            }
        }
    }

    /**
     * Type buttons change the selection, the add area opens the picker, each delete button removes
     * the photo at its slot index, and submit runs the checks and the upload.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_feedback_type_error, R.id.tv_feedback_type_suggestion, R.id.tv_feedback_type_others -> {
                selectType(v as TextView)
            }
            R.id.layout_add, R.id.img_add -> openPhotoPicker()
            R.id.img_delete0 -> removePhoto(0)
            R.id.img_delete1 -> removePhoto(1)
            R.id.img_delete2 -> removePhoto(2)
            R.id.tv_submit -> submitFeedback()
        }
    }

    /**
     * Checks network, message and contact in that order, showing a toast and stopping at the first
     * failure. Otherwise it builds FeedbackData, hands it to FeedbackUploader, shows the submit
     * toast and closes the screen without waiting for the upload.
     */
    private fun submitFeedback() {
        //校验网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastResId(R.string.feedback_no_network_tip)
            return
        }
        //校验文本
        val editContent = findViewById<EditText>(R.id.et_feedback_msg).text.toString() + "      " + additionalContent
        if (TextUtils.isEmpty(editContent))  {
            ToastUtils.showToastResId(R.string.feedback_no_msg_tip)
            return
        }
        //校验联系方式
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_email).text)) {
            ToastUtils.showToastResId(R.string.feedback_no_msg_tip)
            return
        }
        // selectedTypeView is set in initViews, so the !! holds once the screen is built.
        val type = selectedTypeView!!.text.toString()
        val iHiido = AxisCenter.getService(IHiido::class.java)
        // hdid is null when getService returns no IHiido service.
        val hdid = iHiido?.hdid
        //开始上传
        val mLogUploadData: FeedbackData =
            FeedbackData.Builder("YOUR_FEEDBACK_APP_ID", AuthStore.getUserId(), "#" + type + "#" + editContent)
                .setImagePathlist(photoPaths)
                .setGuid(hdid)
                .setContactInfo(findViewById<EditText>(R.id.et_email).text.toString())
                .setMarketChannel("")
                .setYYId("0")
                .create()
        FeedbackUploader.upload(mLogUploadData)
        ToastUtils.showToastResId(R.string.feedback_submit_tip)
        finish()
    }
}
