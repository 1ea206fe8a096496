/*
 * Holds one voice-chat audio session for a room and reacts to bus events for muting, mic, volume,
 * supplier change-over, quitting and teardown. startAudio stores the response and room, initEngine
 * builds the engine, and joinRoomIfChanged joins only when the room id differs from currentRoomId.
 * Handlers act through the nullable engine, so they do nothing before one exists. currentRoomId is
 * cleared when the channel is left or the engine is replaced, which lets the next startAudio join
 * again.
 */
package com.lanrotec.mobile.chatroom.media

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.lanrotec.mobile.chatroom.api.AudioChangeOverEvent
import com.lanrotec.mobile.chatroom.api.AudioQuitEvent
import com.lanrotec.mobile.chatroom.api.MuteUserEvent
import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.chatroom.bean.PBUpAudio
import com.lanrotec.mobile.chatroom.data.DataCodes
import com.lanrotec.mobile.chatroom.event.ActiveSpeakerEvent
import com.lanrotec.mobile.chatroom.event.EmptyEvent
import com.lanrotec.mobile.chatroom.event.SpeakerVolumeEvent
import com.lanrotec.mobile.chatroom.pcu.TerminalChannelReportImpl
import com.lanrotec.mobile.chatroom.ui.voicetoolbar.VoiceToolbarManager
import com.lanrotec.mobile.commessenger.api.IComMessenger
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.MathUtil
import com.lanrotec.mobile.home.api.MSRoomInfo
import com.fentezo.hagotv.framework.env.EnvServiceSetting
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthStore
import tv.athena.core.axis.AxisCenter
import tv.athena.core.event.EventBus
import tv.athena.util.RuntimeInfo
import tv.athena.util.common.time.DateUtils
import tv.athena.util.pref.CommonPref

object AudioManager {

    private var engine: AudioEngine? = null
    private var roomInfo: MSRoomInfo? = null
    private var audioInfo: PBUpAudio.Resp? = null
    /**
     * Room whose channel was last joined; an empty string means none, so any room id triggers a
     * join.
     */
    private var currentRoomId = ""
    private var joinTime: String? = null
    private var userId = 0L

    private val engineCallback = object : AudioEngine.VolumeCallback {
        override fun onSpeaking(uid: Int) {
            EventBus.post(ActiveSpeakerEvent(MathUtil.from32To64(uid)))
        }

        override fun onJoinSuccess() {
        }
    }
    private val comMessenger by lazy {
        AxisCenter.getService(IComMessenger::class.java)
    }
    private val terminalChannelReport by lazy {
        TerminalChannelReportImpl.getInStance()
    }

    /**
     * Registering when the object is first initialised lets the bus reach the handlers below;
     * onDestroyAudioEvent undoes it.
     */
    init {
        EventBus.register(this)
        currentRoomId = ""
    }

    fun startAudio(ctx: Context, audioInfo: PBUpAudio.Resp, roomInfo: MSRoomInfo) {
        // A type 2 room leaves audioInfo and roomInfo as they were and starts no engine.
        if (roomInfo.type == 2) return
        this.audioInfo = audioInfo
        this.roomInfo = roomInfo
        // In environment 2 a stored audio setting of 0 starts the engine whatever the supplier
        if (EnvServiceSetting.envServiceSetting == 2 && CommonPref.instance()!!.getInt("PREF_ENV_AUDIO_SETTING", 1) == 0) {
            initEngine(ctx)
        } else if (audioInfo.sdkSupplier == 0) {
            initEngine(ctx)
        }
    }

    private fun initEngine(context: Context) {
        val uid = AuthStore.getUserId()
        // With no logged-in user (id 0), no engine is created and no channel is joined.
        if (uid == 0L) return
        engine = AudioEngineImpl.getInstance(context, EnvServiceSetting.appId.toString(), AuthStore.getUserId().toInt(), "/sdcard/mos_yysdk.log")
        engine?.setVolumeCallback(engineCallback)
        joinRoomIfChanged()
    }

    private fun joinRoomIfChanged() {
        val audioEngine = this.engine
        val ri = this.roomInfo
        // Joining needs both an engine and a room, and a repeat call for the room already joined
        // does not rejoin.
        if (audioEngine != null && ri != null && currentRoomId != ri.roomId) {
            audioEngine.joinChannel(ri.roomId, audioInfo?.agoraToken)
            currentRoomId = ri.roomId
            joinTime = DateUtils.fromMillis(System.currentTimeMillis()).toString()
            refreshVoiceToolbar()
        }
    }

    private fun refreshVoiceToolbar() {
        VoiceToolbarManager.syncState()
    }

    @MethodMarker
    fun onMuteUserEvent(event: MuteUserEvent) {
        engine?.muteRemoteStream(event.uid, event.mute)
    }

    @MethodMarker
    fun onOperateMicEvent(event: OperateMicEvent) {
        if (event.isOpen) {
            engine?.unmuteLocal()
        } else {
            engine?.muteLocal()
        }
    }

    @MethodMarker
    fun onSpeakerVolumeEvent(event: SpeakerVolumeEvent) {
        engine?.setSpeakerVolume2(event.volume)
    }

    @SuppressLint("WrongConstant")
    @MethodMarker
    fun onQuitAudioEventEvent(event: AudioQuitEvent) {
        // The whole quit sequence sits inside engine?.run, so with no engine nothing is left,
        // reported or cleared, and roomInfo stays set.
        engine?.run {
            leaveChannel()
            roomInfo?.let { ri ->
                HiidoUtils.reportEvent(DataCodes.codeA, DataCodes.codeB, ri.channelId, ri.roomId, joinTime, DateUtils.fromMillis(System.currentTimeMillis()).toString())
                terminalChannelReport.leaveCurrentChannel(ri)
            }
            currentRoomId = ""
            comMessenger?.let { messenger ->
                if (event.isNeedQuitRoom) {
                    // getRoomInfo returns a clone of roomInfo, which is still set at this point
                    // because it is nulled only at the end of the sequence.
                    getRoomInfo()?.let {
                        val ri = it as MSRoomInfo
                        messenger.quitRoom(ri.channelId, ri.roomId, AuthStore.getUserId(), ri.type, ri.ugid)
                    }
                }
                // Logout needs both the flag and a non-empty quitFrom, which is passed on to the
                // login route as "from". Like quitRoom, it is skipped when no IComMessenger
                // service is found.
                if (event.isNeedLogout && !TextUtils.isEmpty(event.quitFrom)) {
                    AuthManager.logout()
                    // 268468224 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/Login/Home")
                            .withFlags(268468224)
                            .withString("from", event.quitFrom)
                            .navigation()
                }
            }
            roomInfo = null
        }
    }

    @MethodMarker
    fun onDestroyAudioEvent(event: EmptyEvent) {
        roomInfo = null
        currentRoomId = ""
        engine?.release()
        // After this, no handler here runs again unless the object is registered once more.
        EventBus.unregister(this)
    }

    @MethodMarker
    fun onChangeOverAudioEvent(event: AudioChangeOverEvent) {
        engine?.release()
        val localRoomInfo = roomInfo
        if (localRoomInfo != null) {
            // Clearing the id makes joinRoomIfChanged join again once startAudio has built the new
            // engine.
            currentRoomId = ""
            audioInfo?.run {
                // The stored response is changed in place, so startAudio sees the new supplier,
                // app id and token.
                sdkSupplier = event.sdkSupplier
                agoraAppId = event.agoraAppId
                agoraToken = event.agoraToken
            }
            startAudio(RuntimeInfo.getAppContext(), audioInfo!!, localRoomInfo)
        }
    }

    fun getRoomInfo(): Any? = roomInfo?.clone()

    fun getUserId() = userId

    fun setUserId(userId: Long) {
        this.userId = userId
    }
}
