package com.lanrotec.mobile.chatroom.event

import tv.athena.core.event.Event

/**
 * Event with no fields; not a data class, so equality is identity.
 */
class EmptyEvent :Event
