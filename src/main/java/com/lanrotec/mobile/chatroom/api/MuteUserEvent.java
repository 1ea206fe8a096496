/*
 * Immutable event message naming a user by integer id and carrying a flag for whether that user is
 * muted.
 */
package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.EventMessage;

public class MuteUserEvent  implements EventMessage {
    private int uid;
    private boolean mute;

    public MuteUserEvent(int uid, boolean mute) {
        this.uid = uid;
        this.mute = mute;
    }

    public int getUid() {
        return uid;
    }

    public boolean getMute() {
        return mute;
    }
}
