/*
 * Event message holding one uid, kept as a string, that the constructor stores and the getter
 * returns.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class BlacklistAddEvent implements EventMessage {
    private String banUid = "";

    public BlacklistAddEvent(String banUid){
        this.banUid = banUid;
    }

    public String getBanUid() {
        return banUid;
    }
}
