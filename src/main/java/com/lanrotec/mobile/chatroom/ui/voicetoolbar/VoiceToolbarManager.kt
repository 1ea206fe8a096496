/*
 * Stores the voice toolbar's mic, speaker, volume, input view and ban settings in
 * SharedPreferences through SharedPrefsHelper, and turns them into OperateMicEvent and
 * SpeakerVolumeEvent posts on the athena EventBus. Setters write through the helper's editor with
 * apply, which saves asynchronously. Getters read from the preferences named SharedPrefer and fall
 * back to a default when a key is absent. syncState combines the ban flags, the stored mic state
 * and canTalkFree into one mic event, then posts one volume event.
 */
package com.lanrotec.mobile.chatroom.ui.voicetoolbar

import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.chatroom.event.SpeakerVolumeEvent
import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import tv.athena.util.RuntimeInfo

object VoiceToolbarManager {
    /**
     * Three mutable flags that setBanInfo encodes and getBanInfo decodes, in the order text,
     * voice, user.
     */
    class BanInfo(var isTextBan: Boolean, var isVoiceBan: Boolean, var isUserBan: Boolean)

    fun setMicState(v: String) {
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).editor.putString("microPhoneState", v).apply()
    }

    fun setSpeakerState(v: String) {
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).editor.putString("speakerState", v).apply()
    }

    fun getMicState(): String {
        return SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getString("microPhoneState", "on")
    }

    fun getSpeakerState(): String {
        return SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getString("speakerState", "on")
    }

    /**
     * The mic is posted "on" only when neither the voice ban nor the user ban is set, the
     * stored mic state is "on", and canTalkFree is true. Every other case posts "off". A speaker
     * state of "off" sends volume 0 without touching the saved volume.
     */
    fun syncState() {
        // a voice ban or a user ban keeps the mic off
        if (getBanInfo().isVoiceBan || getBanInfo().isUserBan) {
            postMicState("off")
        } else {
            if (getMicState() == "on" && getCanTalkFree()) {
                postMicState("on")
            } else {
                postMicState("off")
            }

        }
        // With the speaker on and no volume saved, getVolume's default makes this post 50f.
        postVolumeEvent(if (getSpeakerState() == "off") 0f else getVolume())
    }

    /**
     * Only the exact strings on and off post an event; any other value posts nothing.
     */
    fun postMicState(v: String) {
        when (v) {
            "on" -> tv.athena.core.event.EventBus.post(OperateMicEvent(true))
            "off" -> tv.athena.core.event.EventBus.post(OperateMicEvent(false))
        }
    }

    fun postVolumeEvent(v: Float) {
        tv.athena.core.event.EventBus.post(SpeakerVolumeEvent(v))
    }

    /**
     * Posts the volume first and then saves it, whereas postVolumeEvent only posts, so the 0f that
     * syncState sends never overwrites the saved level.
     */
    fun setVolume(v: Float) {
        tv.athena.core.event.EventBus.post(SpeakerVolumeEvent(v))
        saveVolume(v)
    }

    fun getVolume(): Float {
        return SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getFloat("volume", 50f)
    }

    fun saveVolume(v: Float) {
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).editor.putFloat("volume", v).apply()
    }

    /**
     * Defaults to true, so with no stored value syncState lets the stored mic state decide.
     */
    fun getCanTalkFree(): Boolean {
        return SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getBoolean("canTalkFree", true)
    }

    fun setInputViewState(v: String) {
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).editor.putString("inputViewState", v).apply()

    }

    fun getInputViewState(): String {
        return SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getString("inputViewState", "on")
    }

    // stored as three '0'/'1' characters
    fun setBanInfo(v: VoiceToolbarManager.BanInfo) {
        // Characters are appended in the order text, voice, user; for example, a voice ban alone
        // is saved as 010.
        var banInfo = ""
        if (v.isTextBan) {
            banInfo += "1"
        } else {
            banInfo += "0"
        }
        if (v.isVoiceBan) {
            banInfo += "1"
        } else {
            banInfo += "0"
        }
        if (v.isUserBan) {
            banInfo += "1"
        } else {
            banInfo += "0"
        }
        SharedPrefsHelper.create(RuntimeInfo.sAppContext).editor.putString("banInfo", banInfo).apply()
    }

    fun getBanInfo(): BanInfo {
        // Defaults to 000, meaning no bans; each position is true only when its character is 1, so
        // 010 gives isVoiceBan true and the other two false.
        val banInfo = SharedPrefsHelper.create(RuntimeInfo.sAppContext).setPreferencesName("SharedPrefer").preferences.getString("banInfo", "000")
        return VoiceToolbarManager.BanInfo((banInfo.get(0).toString() == "1"), (banInfo.get(1).toString() == "1"), (banInfo.get(2).toString() == "1"))
    }
}
