/*
 * Mutable event message describing a request to quit audio: where the quit came from, whether to
 * log out, and whether to leave the room. Without any setter calls it means leave the room but do
 * not log out, with no source.
 */
package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.EventMessage;

public class AudioQuitEvent  implements EventMessage {

    /**
     * 来源
     */
    private String quitFrom;
    /**
     * Left at the Java default of false unless setNeedLogout is called.
     */
    private boolean needLogout;
    /**
     * Defaults to true, unlike needLogout, so a sender must call setNeedQuitRoom(false) to keep
     * the room.
     */
    private boolean needQuitRoom=true;


    public String getQuitFrom() {
        return quitFrom;
    }

    public void setQuitFrom(String quitFrom) {
        this.quitFrom = quitFrom;
    }

    public boolean isNeedLogout() {
        return needLogout;
    }

    public void setNeedLogout(boolean needLogout) {
        this.needLogout = needLogout;
    }

    public boolean isNeedQuitRoom() {
        return needQuitRoom;
    }

    public void setNeedQuitRoom(boolean needQuitRoom) {
        this.needQuitRoom= needQuitRoom;
    }
}
