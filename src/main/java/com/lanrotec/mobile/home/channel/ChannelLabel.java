package com.lanrotec.mobile.home.channel;

import tv.athena.core.event.BaseEvent;

/**
 * Event that exposes a label name and type, read-only.
 */
public class ChannelLabel implements BaseEvent {
    private String name;
    private int type;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
