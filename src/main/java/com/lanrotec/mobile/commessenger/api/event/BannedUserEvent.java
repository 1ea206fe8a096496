/*
 * Event message pairing a numeric uid with a channel id and a ban flag, all set once by the
 * constructor and exposed only through getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class BannedUserEvent implements EventMessage {
    private boolean isBanned;
    private long uid = 0L;
    private String channelId = "";

    public BannedUserEvent(long uid, String channelId,boolean isBanned){
        this.uid = uid;
        this.channelId = channelId;
        this.isBanned = isBanned;
    }

    public long getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isBanned() {
        return isBanned;
    }
}
