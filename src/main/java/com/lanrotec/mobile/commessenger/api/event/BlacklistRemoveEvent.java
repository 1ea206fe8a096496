/*
 * Event message carrying one string uid with the same shape as the add event; only the class tells
 * them apart.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class BlacklistRemoveEvent implements EventMessage {
    private String banUid = "";

    public BlacklistRemoveEvent(String banUid){
        this.banUid = banUid;
    }

    public String getBanUid() {
        return banUid;
    }
}
