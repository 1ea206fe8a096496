/*
 * Event bus message with no data, where the type alone signals.
 */
package com.lanrotec.mobile.chatroom.event

import tv.athena.core.event.EventMessage

class EmptyEvent :EventMessage
