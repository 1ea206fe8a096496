/*
 * Immutable event that names the channel to delete; a null argument replaces the empty default.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class DeleteChannelEvent implements EventMessage {
    private String channelId = "";

    public DeleteChannelEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
