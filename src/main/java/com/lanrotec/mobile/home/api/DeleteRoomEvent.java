/*
 * Immutable event that names a room, and the channel it belongs to, for deletion.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class DeleteRoomEvent implements EventMessage {
    private String roomId = "";
    private String channelId = "";

    /**
     * The parameters come in the order channel then room, which is the reverse of the field
     * declarations.
     */
    public DeleteRoomEvent(String channelId, String roomId) {
        this.channelId = channelId;
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getChannelId() {
        return channelId;
    }
}
