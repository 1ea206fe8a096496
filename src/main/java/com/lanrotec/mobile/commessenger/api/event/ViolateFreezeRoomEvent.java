/*
 * Event message naming a room and its channel, with popup text and an owner-or-admin flag; its
 * fields have no initial values, so each holds exactly the constructor argument, null included.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateFreezeRoomEvent implements EventMessage {
    private String msg;
    private boolean isOwnOrAdmin;
    private String roomId;
    private String channelId;

    /**
     * Takes roomId before channelId, the reverse of the channel-first order in the other room
     * events' constructors.
     */
    public ViolateFreezeRoomEvent(String msg, boolean isOwnOrAdmin, String roomId, String channelId){
        this.msg = msg;
        this.roomId = roomId;
        this.isOwnOrAdmin = isOwnOrAdmin;
        this.channelId = channelId;
    }

    public String getPopupMsg() {
        return msg;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean getIsOwnOrAdmin() {
        return isOwnOrAdmin;
    }

    public String getChannelId() {
        return channelId;
    }
}
