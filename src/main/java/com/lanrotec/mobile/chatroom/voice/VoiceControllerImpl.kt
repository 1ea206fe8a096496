/*
 * Voice controller that posts microphone and speaker changes as event bus messages instead of
 * acting directly, reads channel and room ids from the audio manager's current room info, and
 * hands state refresh to the voice toolbar manager.
 */
package com.lanrotec.mobile.chatroom.voice

import com.lanrotec.mobile.chatroom.api.IVoiceController
import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.chatroom.event.SpeakerVolumeEvent
import com.lanrotec.mobile.chatroom.media.AudioManager
import com.lanrotec.mobile.chatroom.ui.voicetoolbar.VoiceToolbarManager
import com.lanrotec.mobile.home.api.MSRoomInfo
import tv.athena.core.event.EventBus

class VoiceControllerImpl : IVoiceController {

    override fun setMicrophoneState(enabled: Boolean) {
        EventBus.post(OperateMicEvent(enabled))
    }

    override fun setSpeakerState(volume: Float) {
        EventBus.post(SpeakerVolumeEvent(volume))
    }

    /**
     * Null when the audio manager holds no room info. Otherwise the info must be an MSRoomInfo for
     * the cast.
     */
    override fun getChannelId(): String? =
        AudioManager.getRoomInfo()?.let { (it as MSRoomInfo).channelId }

    override fun getVoiceRoomId(): String? =
        AudioManager.getRoomInfo()?.let { (it as MSRoomInfo).roomId }

    override fun refreshVoiceState() {
        VoiceToolbarManager.syncState()
    }
}
