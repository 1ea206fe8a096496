package com.lanrotec.mobile.chatroom.event

import tv.athena.core.event.Event

/**
 * Event carrying a volume; setSpeakerState in VoiceControllerImpl posts it.
 */
data class SpeakerVolumeEvent(val volume: Float): Event
