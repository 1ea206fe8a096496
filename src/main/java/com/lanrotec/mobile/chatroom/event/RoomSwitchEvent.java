/*
 * Marker event with no fields; listeners react to its type alone.
 */
package com.lanrotec.mobile.chatroom.event;

import tv.athena.core.event.EventMessage;

public class RoomSwitchEvent implements EventMessage {
}
