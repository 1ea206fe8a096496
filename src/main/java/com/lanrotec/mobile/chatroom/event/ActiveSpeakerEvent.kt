/*
 * Event bus message carrying the user id of the active speaker.
 */
package com.lanrotec.mobile.chatroom.event

import tv.athena.core.event.EventMessage

data class ActiveSpeakerEvent(val uid: Long) : EventMessage
