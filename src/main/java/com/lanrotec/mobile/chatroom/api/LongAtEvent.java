/*
 * Immutable event message pairing a user id with a nickname, exposed through getters only.
 */
package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.EventMessage;

public class LongAtEvent implements EventMessage {

    /**
     * Boxed Long, so it can be null; callers that unbox it must check first.
     */
    private Long uid;
    private String nickName;

    public LongAtEvent(Long uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public Long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }
}
