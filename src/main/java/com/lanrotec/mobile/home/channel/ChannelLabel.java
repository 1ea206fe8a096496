/*
 * EventMessage exposing a name, an int type and a room id as read-only values; no code here
 * assigns them.
 */
package com.lanrotec.mobile.home.channel;

import tv.athena.core.event.EventMessage;

public class ChannelLabel implements EventMessage {
    private String name;
    private int type;
    private String roomId;

    public int getType() {
        return type;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }
}
