/*
 * Immutable event message that carries an app id, a token and an integer supplier code, all fixed
 * at construction and exposed only through getters.
 */
package com.lanrotec.mobile.chatroom.api;

import tv.athena.core.event.EventMessage;

/**
 * Has no setters, so whoever posts the event must supply all three values up front; the strings
 * may be null, since nothing checks them.
 */
public class AudioChangeOverEvent  implements EventMessage {
    private String agoraAppId;
    private String agoraToken;
    private int sdkSupplier;

    public AudioChangeOverEvent(String agoraAppId, String agoraToken,int sdkSupplier) {
        this.agoraAppId = agoraAppId;
        this.agoraToken = agoraToken;
        this.sdkSupplier = sdkSupplier;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public int getSdkSupplier() {
        return sdkSupplier;
    }
}
