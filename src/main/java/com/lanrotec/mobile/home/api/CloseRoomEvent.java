/*
 * Immutable event that carries the channel and room to close, plus a force-close flag. The
 * constructor sets all three values once, and the getters only read them.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class CloseRoomEvent implements EventMessage {
    private String channelId = "";
    private String roomId = "";
    private boolean forceToClose = false;

    /**
     * The arguments overwrite the empty-string defaults, so a null passed in stays null.
     */
    public CloseRoomEvent(String channelId, String roomId, boolean forceToClose) {
        this.channelId = channelId;
        this.roomId = roomId;
        this.forceToClose = forceToClose;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean getForceToClose() {
        return forceToClose;
    }
}
