/*
 * Event message pairing a numeric uid with a message text; both are set by the constructor and
 * returned unchanged.
 */
package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.EventMessage;

public class ViolateWarnUserAvaterEvent implements EventMessage {
    private long uid = 0L;
    private String msg = "";

    public ViolateWarnUserAvaterEvent(long uid, String msg){
        this.uid = uid;
        this.msg = msg;
    }

    public long getUid() {
        return uid;
    }

    public String getMsg() {
        return msg;
    }
}
