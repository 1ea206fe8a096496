/*
 * Event message carrying a channel id and an integer status, both fixed by the constructor.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class SingleChannelRemindStatusUpdateEvent implements EventMessage {
    private String channelId = "";
    /**
     * The -1 default is always replaced by the constructor argument, so getStatus never returns it
     * unless a caller passes -1.
     */
    private int status = -1;

    public SingleChannelRemindStatusUpdateEvent(String channelId, int status) {
        this.channelId = channelId;
        this.status = status;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }
}
