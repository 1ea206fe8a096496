/*
 * Immutable event that carries an invite link and a flag telling an update from a first creation.
 * The constructor sets both once, and the getters read them.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class InviteLinkCreatedEvent implements EventMessage {
    private String inviteLink;
    private boolean isUpdateLink;

    public InviteLinkCreatedEvent(String link, boolean isUpdate) {
        inviteLink = link;
        isUpdateLink = isUpdate;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public boolean isUpdateLink() {
        return isUpdateLink;
    }
}
