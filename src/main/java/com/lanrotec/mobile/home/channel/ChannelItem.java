/*
 * EventMessage exposing read-only channel info and an int channel id; no code here assigns either
 * field.
 */
package com.lanrotec.mobile.home.channel;

import com.lanrotec.mobile.home.api.MSChannelInfo;

import tv.athena.core.event.EventMessage;

public class ChannelItem implements EventMessage {
    private MSChannelInfo channelInfo;
    private int channelId;

    public MSChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public int getChannelId() {
        return channelId;
    }
}
