/*
 * Entry screen that reads launch data, either a push payload in the "payload" extra or query
 * parameters of the intent's data URI, then opens the home or login screen through an implicit
 * action intent and closes itself. onCreate fixes the order: the device check, then handleIntent
 * fills the fields, then the task-root check, and only after that the channel report, key-hash
 * logging and the jump. jumpToHomeOrLogin copies those fields into extras, so it must run after
 * handleIntent.
 */
package com.lanrotec.mobile.app.splash

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.lanrotec.mobile.app.push.NotifyInfo
import com.lanrotec.mobile.framework.config.ChannelConfig
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import com.lanrotec.mobile.framework.util.versions.CodeRegistry
import com.lanrotec.mobile.framework.util.versions.ProdVersionCodes
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.ChannelUtil
import tv.athena.util.RuntimeInfo

class SplashActivity: AeFragmentActivity() {

    private var inviteLink: String? = null

    /**
     * Set only when a URI carries an "action" parameter; the five fields below are forwarded only
     * while this is non-null.
     */
    private var schemeAction: String? = null
    private var channelId: String? = null
    private var roomId: String? = null
    private var roomType: String? = null
    private var uri: String? = null
    private var payload: String? = null
    private var flutterModuleName: String? = null
    private var pluginParam: String? = null

    private val tag = this.javaClass.simpleName

    /**
     * True when a payload extra or a data URI was present; decides whether a non-root launch
     * forwards or just closes.
     */
    private var hasSchemeData = false
    private var hasReportedChannel = false

    private val reportedChannelKey = "has_reported_channel"

    private var firstLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs first, so on a rejected device no intent parsing, reporting or navigation happens.
        if(isUnsupportedDevice()){
            KLog.i(tag, "your device is not supported")
            Toast.makeText(this, "your device is not supported", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        intent?.let {
            // Reset before parsing so only this intent's data decides the non-root branch.
            hasSchemeData = false
            handleIntent(intent)
        }

        // When other activities sit below this one in the task, a launch without scheme data just
        // closes, while one with data still forwards it.
        if(!isTaskRoot) {
            KLog.d(tag, "is not TaskRoot")
            if(hasSchemeData) {
                jumpToHomeOrLogin()
            }else{
                finish()
            }
            return
        }

        reportChannelIfNeeded()

        getKeyHash(this)
        jumpToHomeOrLogin()
    }

    private fun reportChannelIfNeeded(){
        // The one-time flag is read from the preferences named "SharedPrefer".
        hasReportedChannel = SharedPrefsHelper.create(RuntimeInfo.getContext())
            .setPreferencesName("SharedPrefer")
            .getPreferences()
            .getBoolean(reportedChannelKey, false)

        // Reports only when not yet reported and the channel is non-empty, then stores the flag so
        // later launches skip it.
        if (!hasReportedChannel && !TextUtils.isEmpty(ChannelUtil.getChannel(RuntimeInfo.getContext()))) {
            HiidoUtils.reportEvent(ProdVersionCodes.primaryCode, ProdVersionCodes.secondaryCode, ChannelConfig.getDistributionChannel())
            SharedPrefsHelper.create(RuntimeInfo.getContext())
                .getEditor()
                .putBoolean(reportedChannelKey, true)
                .apply()
        }
    }

    private fun jumpToHomeOrLogin() {

        KLog.d(tag, "jump(): ${AuthStore.getUserId()}, ${AuthStore.getLoginTime()}")

        val intent = Intent()
        // A valid remote account picks the home action; anything else goes to login.
        if (AuthStore.getRemoteAccount().isValid) {
            intent.action = "com.lanrotec.mobile.ACTION_HOME"
        } else {
            intent.action = "com.lanrotec.mobile.ACTION_LOGIN"
        }
        inviteLink?.let {
            intent.putExtra("inviteLink", it)
        }

        // Room and plugin extras are grouped under the action, so without an action they are never
        // sent, even if set.
        schemeAction?.let {
            intent.putExtra("schemeAction", it)
            channelId?.let { channelId -> intent.putExtra("channelId", channelId) }
            roomId?.let { roomId -> intent.putExtra("roomId", roomId) }
            roomType?.let { roomType -> intent.putExtra("roomType", roomType) }
            uri?.let { uri -> intent.putExtra("uri", uri) }
            pluginParam?.let { param -> intent.putExtra("pluginParam", param) }
        }

        flutterModuleName?.let{
            KLog.d(tag, "jumpToHomeOrLogin flutterModuleNAme: $it")
            intent.putExtra("flutterModuleName", it)
        }

        startActivity(intent)
        // Finishing keeps the splash out of the back stack.
        finish()
    }

    // 打印每个签名的SHA哈希，返回最后一个
    fun getKeyHash(context: Activity): String? {
        var keyHash: String? = null
        try {
            val info = context.applicationContext.packageName.let {
                context.packageManager.getPackageInfo(
                    it,
                    PackageManager.GET_SIGNATURES
                )
            }
            Log.e("Package Name=", context.applicationContext.packageName)

            for (signature in info.signatures) {

                // A fresh digest per signature keeps each hash separate from the previous ones.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val something: String = String(Base64.encode(md.digest(), 0))
                keyHash = something
                Log.e("Key Hash=", something)
            }
        }   catch (e1: PackageManager.NameNotFoundException) {
            Log.e("Name not found", e1.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("No such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("Exception", e.toString())
        }
        return keyHash
    }

    /**
     * Payload is parsed before the data URI, so when both carry an "action" the URI's values
     * overwrite the payload link's.
     */
    private fun handleIntent(intent: Intent) {

        //推送payload
        payload = intent.getStringExtra("payload")
        payload?.let {
            hasSchemeData = true
            KLog.d(tag, "payload: $payload")
            parsePayload(it)
        }

        // Any data URI counts as scheme data, even one without query parameters.
        intent.data?.let { uri ->
            hasSchemeData = true

            //邀请链接
            inviteLink = uri.getQueryParameter("invite")
            inviteLink?.let {
                KLog.d(tag, "invite link: $inviteLink ")
                // Reported once for each launch whose URI has an "invite" parameter.
                HiidoUtils.reportEvent("0101", "0001", "101", "2", CodeRegistry.ClientCode.code)
            }

            //指定模块
            flutterModuleName = uri.getQueryParameter("flutterModuleName")

            parseSchemeUri(uri)

        }
    }

    /**
     * Without "action" nothing changes. With it, all five companion fields are replaced, and
     * absent parameters become null: "?action=x" alone clears a roomId set earlier.
     */
    private fun parseSchemeUri(uri: Uri) {
        uri.getQueryParameter("action")?.let {
            schemeAction = it
            channelId = uri.getQueryParameter("channelId")
            roomId = uri.getQueryParameter("roomId")
            roomType = uri.getQueryParameter("roomType")
            this.uri = uri.getQueryParameter("uri")
            pluginParam = uri.getQueryParameter("param")
        }
    }

    /**
     * The payload JSON is mapped to NotifyInfo, a push report is sent, and its link is reused as a
     * scheme URI. Malformed JSON is caught and only logged.
     */
    private fun parsePayload(payload: String) {
        try {
            val notifyInfo: NotifyInfo? = Gson().fromJson<NotifyInfo>(payload, NotifyInfo::class.java)


            // TextUtils.isEmpty treats null as empty, so a null result or a missing pushId skips
            // the report.
            if(!TextUtils.isEmpty(notifyInfo?.pushId)){
                KLog.d(tag, "pushType: ${notifyInfo!!.report.pushType} bizReport: ${notifyInfo!!.report.bizReport}")
                HiidoUtils.reportEvent("0601", "0001", notifyInfo.pushId, notifyInfo!!.report.pushType.toString(), notifyInfo!!.report.bizReport)
            }

            // The link is parsed inside its own try, so a bad link does not undo the push report
            // above.
            if(!TextUtils.isEmpty(notifyInfo?.link) && null != notifyInfo){
                notifyInfo!!.link?.let {
                    try{
                        val uri = Uri.parse(it)
                        parseSchemeUri(uri)
                    }catch (e: Exception){
                        KLog.d(tag, "schemePayloadInfo link parse error")
                    }
                }
            }
        }catch (e: Exception){
            KLog.d(tag, "payload parse error, payload: $payload")
        }
    }

    /**
     * Returns true if any ABI name contains "x86", compared in lower case, or the model contains
     * "unknown", compared case-sensitively. For example, ABIs ["arm64-v8a", "x86"] stop the loop
     * at the second entry.
     */
    private fun isUnsupportedDevice(): Boolean {
        var isX86Arch = false
        val sdkInt = Build.VERSION.SDK_INT

        // Above API 21 all supported ABIs are checked. API 21 and below check only the single
        // CPU_ABI.
        val abis = if(sdkInt > 21){
            Build.SUPPORTED_ABIS
        } else{
            arrayOf(Build.CPU_ABI)
        }

        for (abi in abis) {
            if (abi.toLowerCase().contains("x86")) {
                KLog.w(tag, "device type is x86 arch")
                isX86Arch = true
                break
            }
        }

        val model = Build.MODEL
        model.run {
            if(contains("unknown")){
                KLog.w(tag, "device type is $model")
                isX86Arch = true
            }
        }
        return isX86Arch
    }

}
