/*
 * Event message for one channel carrying popup text, an owner-or-admin flag and a ban end time,
 * all set once by the constructor and read through getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateFreezeChannelEvent implements EventMessage {
    private String msg = "";
    private boolean isOwnOrAdmin;
    private String channelId = "";
    /**
     * Stored and returned as given; nothing here checks its unit or whether it lies in the past.
     */
    private long banEndMills = 0L;

    public ViolateFreezeChannelEvent(String msg, boolean isOwnOrAdmin, String channelId, long banEndMills){
        this.msg = msg;
        this.channelId = channelId;
        this.isOwnOrAdmin = isOwnOrAdmin;
        this.banEndMills = banEndMills;
    }

    public String getPopupMsg() {
        return msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean getIsOwnOrAdmin() {
        return isOwnOrAdmin;
    }

    public long getBanEndMills() {
        return banEndMills;
    }
}
