/*
 * Immutable event carrying a room's channel, id, new name and limit. Each is set once in the
 * constructor and exposed through getters with no validation.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class RoomUpdateEvent implements EventMessage {
    private String channelId;
    private String roomId;
    private String roomName;
    private int limit;

    /**
     * Both ids are Strings, so swapping channelId and roomId at a call site still compiles.
     */
    public RoomUpdateEvent(String channelId, String roomId, String roomName, int limit) {
        this.channelId = channelId;
        this.roomId = roomId;
        this.roomName = roomName;
        this.limit = limit;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getLimit() {
        return limit;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }
}
