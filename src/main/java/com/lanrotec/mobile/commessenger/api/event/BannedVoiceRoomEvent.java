/*
 * Event message for one channel and room, carrying a ban flag and a ban type, all four set in the
 * constructor and returned unchanged by the getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class BannedVoiceRoomEvent implements EventMessage {
    private boolean isBanned;
    private String channelId;
    private String roomId;
    /**
     * Kept as an opaque string; nothing here checks or parses its value.
     */
    private String roomBanType;

    public BannedVoiceRoomEvent(String channelId, String roomId, String roomBanType, boolean isBanned) {
        this.channelId = channelId;
        this.roomId = roomId;
        this.roomBanType = roomBanType;
        this.isBanned = isBanned;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomBanType() {
        return roomBanType;
    }

    public boolean isBanned() {
        return isBanned;
    }
}
