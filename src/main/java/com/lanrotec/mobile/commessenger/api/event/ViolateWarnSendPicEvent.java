/*
 * Event message with six fields (uid, channel id, room id, delete URL, message text and cmid), all
 * set by the constructor and read unchanged through getters.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateWarnSendPicEvent implements EventMessage {
    private long uid = 0L;
    private String channelId = "";
    private String roomId = "";
    private String delUrl = "";
    private String msg = "";
    private String cmid = "";

    /**
     * All five string parameters share one type, so a call that swaps any two of them still
     * compiles; callers must keep to this order.
     */
    public ViolateWarnSendPicEvent(long uid, String channelId, String roomId, String delUrl, String msg, String cmid) {
        this.uid = uid;
        this.channelId = channelId;
        this.roomId = roomId;
        this.delUrl = delUrl;
        this.msg = msg;
        this.cmid = cmid;
    }

    public long getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getDelUrl() {
        return delUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getCmid() {
        return cmid;
    }
}
