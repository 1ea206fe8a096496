package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.c;

/**
 * Immutable freeze notice for a user. It carries only the popup text.
 */
public class ViolateFreezeUserEvent implements c {
    private String msg = "";

    public ViolateFreezeUserEvent(String msg){
        this.msg = msg;
    }

    public String getPopupMsg() {
        return msg;
    }
}
