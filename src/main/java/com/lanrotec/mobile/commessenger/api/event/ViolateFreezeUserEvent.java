/*
 * Event message holding only popup text, passed to the constructor and returned by getPopupMsg.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateFreezeUserEvent implements EventMessage {
    private String msg = "";

    public ViolateFreezeUserEvent(String msg){
        this.msg = msg;
    }

    public String getPopupMsg() {
        return msg;
    }
}
