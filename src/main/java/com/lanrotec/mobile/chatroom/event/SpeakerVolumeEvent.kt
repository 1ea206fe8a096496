/*
 * Event bus message carrying a speaker volume, posted by VoiceControllerImpl.
 */
package com.lanrotec.mobile.chatroom.event

import tv.athena.core.event.EventMessage

data class SpeakerVolumeEvent(val volume: Float): EventMessage
