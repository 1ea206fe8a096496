package com.lanrotec.mobile.chatroom.event;

import tv.athena.core.event.c;

public class RoomStatusEvent implements c {
}
