/*
 * Marker event with no fields; only its type carries meaning to listeners.
 */
package com.lanrotec.mobile.chatroom.event;

import tv.athena.core.event.EventMessage;

public class RoomStatusEvent implements EventMessage {
}
