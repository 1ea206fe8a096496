/*
 * Immutable event message with a single flag for whether the microphone should be open.
 */
package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.EventMessage;

public class OperateMicEvent  implements EventMessage {
    private boolean isOpen;

    public OperateMicEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
