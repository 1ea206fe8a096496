/*
 * Shows a bottom-anchored dialog where the user picks a time-limited or a permanent room link, and
 * reopens the share dialog it came from once it closes. The constructor inflates the layout,
 * places the window, finds the views, then binds listeners, works out the time-limited duration
 * from the messenger service and sets the checkboxes from validType. Each option click sets the
 * share dialog's mode, checks only the chosen box and asks the messenger for a link, passing
 * validTime or StatusCodes.accessor.maxCacheMs.
 */
package com.lanrotec.mobile.framework.widget

import android.app.Dialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.fentezo.hagotv.framework.R
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.config.StatusCodes
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.KLog

class LinkValidDialog(private val shareDialog: ShareBottomDialog ,context: Context, private val channelId: String, private val roomId: String , private val linkType: Int, private val roomType: Int, private var validType : Int)
    :Dialog(context, R.style.Dialog_Fullscreen) {

    private val tag = javaClass.simpleName
    private val rootView : ViewGroup
    private val timeContainer : ConstraintLayout
    private val foreverContainer : ConstraintLayout
    private val timeCheckBox : CheckBox
    private val foreverCheckBox : CheckBox
    private val validTimeText : TextView
    private val backIcon : ImageView
    /**
     * Resolved on first use; if the service lookup gives null, every messenger call in this dialog
     * is skipped through the safe calls.
     */
    private val comMessenger: IComMessenger? by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }
    /**
     * Stays 0 when the service is missing, but then the time-limited click sends no request
     * anyway.
     */
    private var validTime = 0
    private var isOwner = false

    init {
        rootView = View.inflate(context, R.layout.layout_link_valid_dialog, null) as ViewGroup
        setContentView(rootView)
        // The height is changed on the attributes object and then assigned back to
        // window.attributes so the window applies it.
        val params = window.attributes
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.BOTTOM)
        window.attributes = params
        window.setWindowAnimations(R.style.DialogAnimation)

        timeContainer = rootView.findViewById(R.id.valid_container1)
        foreverContainer = rootView.findViewById(R.id.valid_container2)
        timeCheckBox = rootView.findViewById(R.id.cb_valid_time)
        foreverCheckBox = rootView.findViewById(R.id.cb_valid_forever)
        validTimeText = rootView.findViewById(R.id.tv_valid_time)
        backIcon = rootView.findViewById(R.id.back_iv)

        // Must run after all the view fields are assigned, since the listeners and updates read
        // them.
        bindListeners()
        updateValidTime()
        refreshCheckBoxes()
    }

    // validType 0 selects the time-limited link, anything else the permanent one
    private fun refreshCheckBoxes() {
        if(validType==0){
            foreverCheckBox.isChecked = false
            timeCheckBox.isChecked = true
        }else{
            foreverCheckBox.isChecked = true
            timeCheckBox.isChecked = false
        }
    }

    /**
     * Owners get hours48 and the 48-hour label; other users get hours24 and keep whatever text the
     * layout gives tv_valid_time.
     */
    private fun updateValidTime() {
        comMessenger?.let {
            isOwner = it.isOwner(channelId)
            if (isOwner) {
                validTime = StatusCodes.accessor.hours48
                validTimeText.text = context.getString(R.string.valid_time_48)
            } else {
                validTime = StatusCodes.accessor.hours24
            }
        }

    }

    private fun bindListeners() {
        backIcon.setOnClickListener {
            dismiss()
        }

        timeContainer.setOnClickListener {
            // Mode 0 matches the validType 0 convention used by refreshCheckBoxes for the
            // time-limited option.
            shareDialog.setMode(0)
            foreverCheckBox.isChecked = false
            timeCheckBox.isChecked = true
            comMessenger?.getRoomLinkB(channelId, roomId, linkType, validTime,roomType , true)
        }

        foreverContainer.setOnClickListener {
            shareDialog.setMode(1)
            foreverCheckBox.isChecked = true
            timeCheckBox.isChecked = false
            // The permanent option ignores validTime and sends maxCacheMs as its duration instead.
            comMessenger?.getRoomLinkB(channelId, roomId, linkType, StatusCodes.accessor.maxCacheMs, roomType,true)
        }

        // Every dismissal, whether from the back icon or otherwise, shows shareDialog again, so it
        // must still be usable at that point.
        setOnDismissListener {
            KLog.b(tag, "dismiss")
            shareDialog.show()
        }
    }
}
