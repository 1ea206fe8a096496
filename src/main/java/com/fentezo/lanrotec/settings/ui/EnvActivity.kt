/*
 * Debug screen for switching the service environment and the audio setting, and for opening a
 * typed web address with the user's uid and token appended. onCreate inflates the layout before
 * the init methods, because they all look up views by id. The environment choice is stored through
 * EnvServiceSetting and forces a logout; the audio choice and the last typed web address go into
 * CommonPref.
 */
package com.fentezo.lanrotec.settings.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import com.fentezo.hagotv.settings.R
import com.yy.mobile.framework.webview.WebNavigationUtils
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.util.pref.CommonPref

class EnvActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_env)
        initRadioGroups()
        initWebLabButton()
    }

    private fun initRadioGroups() {
        // 1 = product, 2 = test
        val envSetting = EnvServiceSetting.envServiceSetting
        // Any value other than 1 or 2 leaves both environment buttons unchecked.
        if (envSetting == 1) {
            val productEnv = findViewById<RadioButton>(R.id.env_product)
            productEnv.isChecked = true
        } else if (envSetting == 2) {
            val testEnv = findViewById<RadioButton>(R.id.env_test)
            testEnv.isChecked = true
        }

        // checkedId is matched against the ids of the looked-up buttons; any other id stores
        // nothing but still logs out and shows the app id.
        findViewById<RadioGroup>(R.id.env_rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                findViewById<RadioButton>(R.id.env_product).id -> {
                    EnvServiceSetting.setEnvServiceSetting(1)
                }

                findViewById<RadioButton>(R.id.env_test).id -> {
                    EnvServiceSetting.setEnvServiceSetting(2)
                }
            }
            // Every check change logs out first and then shows the app id for the new setting.
            AuthManager.logout()
            showAppId()
        }

        // 1 = Agora, 0 = YY
        val prefHelper = CommonPref.instance()!!
        // Defaults to 1 when nothing is stored, so the Agora button is checked; any stored value
        // other than 0 or 1 checks neither button.
        val audioSetting = prefHelper.getInt("PREF_ENV_AUDIO_SETTING", 1)
        when (audioSetting) {
            1 -> {
                findViewById<RadioButton>(R.id.env_audio_agora).isChecked = true
            }

            0 -> {
                findViewById<RadioButton>(R.id.env_audio_yy).isChecked = true
            }
        }

        // Writes 1 or 0 under the same key read above, so the choice shows again the next time
        // this screen opens.
        findViewById<RadioGroup>(R.id.env_audio).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                findViewById<RadioButton>(R.id.env_audio_agora).id -> {
                    CommonPref.instance()!!.putInt("PREF_ENV_AUDIO_SETTING", 1)
                }

                findViewById<RadioButton>(R.id.env_audio_yy).id -> {
                    CommonPref.instance()!!.putInt("PREF_ENV_AUDIO_SETTING", 0)
                }
            }
        }
    }

    private fun initWebLabButton() {
        findViewById<Button>(R.id.env_web_lab_btn).setOnClickListener {
            // When not logged in, the token parameter is sent empty. An entry of base gives
            // base?uid=42&token=t, and base?a=1 gives base?a=1&uid=42&token=t.
            val accessToken = if (AuthStore.isLoggedIn()) AuthManager.getTokenForApp("") else ""
            val uid = AuthStore.getUserId().toString()
            val base = findViewById<EditText>(R.id.env_web_lab_edit).text.toString()
            WebNavigationUtils.toJSSupportedWebView(this@EnvActivity, base + (if (base.contains('?')) "&" else "?") + "uid=" + uid + "&token=" + accessToken)
            // Stores the raw typed text, not the address built with uid and token.
            CommonPref.instance()!!.putString("env_web_lab_text", findViewById<EditText>(R.id.env_web_lab_edit).text.toString())
        }
    }

    private fun showAppId() {
        // The app id is shown only after an environment change, not when the screen is created.
        val appId = EnvServiceSetting.appId
        findViewById<TextView>(R.id.tv_appid).setText("APPId: " + appId)
    }
}
