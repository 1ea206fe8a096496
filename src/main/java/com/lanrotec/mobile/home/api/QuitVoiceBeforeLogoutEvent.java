/*
 * Immutable event carrying a message string, set once in the constructor and returned by
 * getPopupMsg.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class QuitVoiceBeforeLogoutEvent implements EventMessage {
    private String msg = "";

    public QuitVoiceBeforeLogoutEvent(String msg) {
        this.msg = msg;
    }

    public String getPopupMsg() {
        return msg;
    }
}
