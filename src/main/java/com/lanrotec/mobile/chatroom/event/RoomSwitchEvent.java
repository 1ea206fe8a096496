package com.lanrotec.mobile.chatroom.event;

import tv.athena.core.event.c;

public class RoomSwitchEvent implements c {
}
