/*
 * Event message carrying a channel id, a room id and a ban flag, all set by the constructor and
 * only read afterwards through getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class BannedTxtRoomEvent implements EventMessage {
    private boolean isBanned;
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument is
     * stored and returned as null.
     */
    private String channelId = "";
    private String roomId = "";

    public BannedTxtRoomEvent(String channelId, String roomId, boolean isBanned) {
        this.channelId = channelId;
        this.roomId = roomId;
        this.isBanned = isBanned;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isBanned() {
        return isBanned;
    }
}
