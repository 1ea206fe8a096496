/*
 * Immutable event naming the channel to switch to, set once in the constructor.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class SwitchToChannelEvent implements EventMessage {
    private String channelId;

    public SwitchToChannelEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
