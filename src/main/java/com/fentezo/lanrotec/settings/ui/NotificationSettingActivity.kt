/*
 * Shows a notification settings screen whose master switch mirrors UnreadCountStore.isReady and
 * reports changes through PersonViewModel. onCreate inflates the layout, attaches listeners in
 * initView, then sets the switch from the stored state in initViewModel. Toggling the switch,
 * directly or through its row, runs one checked-change listener. That listener logs an analytics
 * event when the switch turns off and calls onMainSwitchClick, which reports a TotalRemind only
 * when the new state differs from the store.
 */
package com.fentezo.lanrotec.settings.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import com.fentezo.hagotv.settings.R
import com.fentezo.lanrotec.settings.viewmodel.PersonViewModel
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.StatusBarHelper

class NotificationSettingActivity : BaseActivity() {

    /**
     * Each view is looked up on first access, so none of these may be read before setContentView
     * in onCreate.
     */
    private val rlPushNotification by lazy { findViewById<RelativeLayout>(R.id.rl_push_notification) }
    private val rlSound by lazy { findViewById<RelativeLayout>(R.id.rl_sound) }
    private val rlVibration by lazy { findViewById<RelativeLayout>(R.id.rl_vibration) }

    private val rlMainSwitch by lazy { findViewById<RelativeLayout>(R.id.rl_main_switch) }
    private val switchAll by lazy { findViewById<Switch>(R.id.switch_all) }
    private val switchPush by lazy { findViewById<Switch>(R.id.switch_push) }
    private val switchSound by lazy { findViewById<Switch>(R.id.switch_sound) }
    private val switchVibration by lazy { findViewById<Switch>(R.id.switch_vibration) }

    private val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }

    private lateinit var mPersonViewModel: PersonViewModel

    private val tag = this::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        initView()
        initViewModel()
    }

    private fun initView() {
        StatusBarHelper.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.background_2, null))
        setupListeners()
    }

    private fun initViewModel() {
        mPersonViewModel = ViewModelProviders.of(this).get(PersonViewModel::class.java)
        // Listeners are already attached, so this can fire the checked-change listener if the
        // state changes; onMainSwitchClick then compares against the same store value and reports
        // nothing.
        setSwitchAllChecked(UnreadCountStore.isReady)
    }

    /**
     * Updates the main switch and, when the stored state differs, reports the new total remind setting.
     */
    private fun onMainSwitchClick(param: Boolean) {
        // param comes from switchAll.isChecked, so this leaves the state unchanged and does not
        // fire the listener again.
        setSwitchAllChecked(param)
        if (UnreadCountStore.isReady != param) {
            tv.athena.klog.api.KLog.info(tag, "onMainSwitchClick isChecked: $param")
            // Checked maps to remind type 0 and unchecked to 2.
            val remindType: Int = if (param) {
                0
            } else {
                2
            }

            mPersonViewModel.reportTotalRemind(TotalRemind(remindType))
        }
    }


    /**
     * These listeners are attached to the push, sound and vibration switches but ignore every
     * change.
     */
    private object PushSwitchListener: CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        }
    }

    private object SoundSwitchListener: CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        }
    }


    private object VibrationSwitchListener: CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        }
    }


    private fun setupListeners() {
        switchAll.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                HiidoUtils.reportEvent("0601", "0002")
            }
            // Reads the switch itself rather than isChecked; both hold the same value here.
            onMainSwitchClick(switchAll.isChecked)
        }
        rlMainSwitch.setOnClickListener {
            // Flipping the switch programmatically fires the checked-change listener above, so a
            // row click takes the same path as a direct toggle.
            switchAll.isChecked = !switchAll.isChecked
        }
        switchPush.setOnCheckedChangeListener(PushSwitchListener)
        switchSound.setOnCheckedChangeListener(SoundSwitchListener)
        switchVibration.setOnCheckedChangeListener(VibrationSwitchListener)
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun setSwitchAllChecked(isChecked: Boolean) {
        switchAll.isChecked = isChecked
    }
}
