package com.lanrotec.mobile.commessenger.api.event;

import tv.athena.core.event.c;

public class ViolateWarnUserAvaterEvent implements c {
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
