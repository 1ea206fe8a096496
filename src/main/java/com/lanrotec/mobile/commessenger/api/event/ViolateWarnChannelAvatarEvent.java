/*
 * Event message for one uid and channel, carrying a delete URL string and a message text, all four
 * fixed at construction and read through getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateWarnChannelAvatarEvent implements EventMessage {
    private long uid = 0L;
    private String channelId = "";
    /**
     * Kept as a plain string; nothing here parses or checks it as a URL.
     */
    private String delUrl = "";
    private String msg = "";

    public ViolateWarnChannelAvatarEvent(long uid, String channelId, String delUrl, String msg){
        this.uid = uid;
        this.channelId = channelId;
        this.delUrl = delUrl;
        this.msg = msg;
    }

    public long getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDelUrl() {
        return delUrl;
    }

    public String getMsg() {
        return msg;
    }
}
