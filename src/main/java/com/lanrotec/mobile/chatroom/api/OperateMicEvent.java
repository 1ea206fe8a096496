package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.c;

public class OperateMicEvent  implements c {
    private boolean isOpen;

    public OperateMicEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
