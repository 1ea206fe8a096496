/*
 * Immutable event naming a channel and a room. Neither field has a default, so each holds exactly
 * what the constructor receives, including null.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class ReadRoomAllMsgEvent implements EventMessage {
    private String channelId;
    private String roomId;

    public ReadRoomAllMsgEvent(String channelId, String roomId) {
        this.channelId = channelId;
        this.roomId = roomId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }
}
