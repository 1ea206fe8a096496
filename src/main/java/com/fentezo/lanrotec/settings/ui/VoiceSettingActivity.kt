/*
 * Shows and saves the voice chat settings: a choice between voice-activity and push-to-talk modes,
 * held as the canTalkFree flag, and a volume level. initViews loads both values from shared
 * preferences into the checkboxes and seek bar, then wires the row clicks and the seek bar. Each
 * change goes through onCheckboxClicked or the seek bar listener. Both update the two fields and
 * call persistSettings, which writes both values and asks the voice controller service, if one is
 * registered, to refresh its state.
 */
package com.fentezo.lanrotec.settings.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.fentezo.hagotv.settings.R
import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.yy.mobile.framework.platform.basecomponent.BaseActivity
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.framework.util.StatusBarHelper
import tv.athena.core.axis.AxisCenter

@Route(path = "/setting/voice")
class VoiceSettingActivity : BaseActivity() {
    /**
     * The volume is kept as a float in preferences and shown as the seek bar's integer progress,
     * so a stored 50.0 shows as 50.
     */
    private var volume = 0f

    /**
     * True means voice-activity mode and false means push-to-talk; the two checkboxes are set to
     * opposite states of this flag.
     */
    private var canTalkFree = true

    private val cbVoiceActivity by lazy {
        findViewById<CheckBox>(R.id.cb_voice_activity)
    }

    private val cbPushToTalk by lazy {
        findViewById<CheckBox>(R.id.cb_push_to_talk)
    }

    private val sbVolume by lazy {
        findViewById<SeekBar>(R.id.sb_volume)
    }

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.tool_title)
    }

    private val ivBack by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }

    private val rlVocieActive by lazy {
        findViewById<RelativeLayout>(R.id.rl_voice_active)
    }

    private val rlPushToTalk by lazy {
        findViewById<RelativeLayout>(R.id.rl_push_to_talk)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_setting)
        initViews()
    }

    private fun initViews() {
        StatusBarHelper.setStatusBarColor(this, resources.getColor(com.fentezo.hagotv.framework.R.color.background_2))

        canTalkFree = SharedPrefsHelper.create(this@VoiceSettingActivity).setPreferencesName("SharedPrefer").getPreferences()
            .getBoolean("canTalkFree", true)
        volume = SharedPrefsHelper.create(this@VoiceSettingActivity).setPreferencesName("SharedPrefer").getPreferences()
            .getFloat("volume", 50f)
        cbVoiceActivity.isChecked = canTalkFree
        cbPushToTalk.isChecked = !canTalkFree
        // The seek bar listener is attached only after this line, so restoring the saved progress
        // here does not trigger onProgressChanged or a save.
        sbVolume.progress = volume.toInt()


        ivBack.setOnClickListener { onBackPressed() }
        // Each row flips its checkbox and then passes it to onCheckboxClicked, which reads the box's
        // new checked state.
        rlPushToTalk.setOnClickListener { cbPushToTalk.toggle(); onCheckboxClicked(cbPushToTalk) }
        rlVocieActive.setOnClickListener { cbVoiceActivity.toggle(); onCheckboxClicked(cbVoiceActivity) }

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This runs on every progress change, including each step while dragging, and
                // fromUser is ignored, so each step writes preferences and refreshes the
                // controller.
                volume = progress.toFloat()
                persistSettings()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    fun onCheckboxClicked(view: View) {
        val checkBox = view as CheckBox
        val checked = checkBox.isChecked

        // Voice activity and push-to-talk are mutually exclusive modes
        when (checkBox.id) {
            // Example: voice activity was on and its row is tapped. The toggle makes checked
            // false, so canTalkFree becomes false and push-to-talk is checked.
            R.id.cb_voice_activity -> {
                canTalkFree = checked
                cbPushToTalk.isChecked = !checked
            }
            R.id.cb_push_to_talk -> {
                // Checking push-to-talk turns free talk off. Unchecking it turns voice activity
                // back on, so one mode stays selected.
                canTalkFree = !checked
                cbVoiceActivity.isChecked = !checked
            }
        }
        persistSettings()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object


    private fun persistSettings() {
        // Both values are written on every change, whichever one changed, and the controller is
        // refreshed after both writes are queued with apply.
        SharedPrefsHelper.create(this@VoiceSettingActivity).editor.putBoolean("canTalkFree", canTalkFree).apply()
        SharedPrefsHelper.create(this@VoiceSettingActivity).editor.putFloat("volume", volume).apply()
        // If the service is absent, the settings are only saved.
        val voiceController = AxisCenter.getService(IVoiceController::class.java)
        if (voiceController != null) {
            voiceController.refreshVoiceState()
        }
    }
}
