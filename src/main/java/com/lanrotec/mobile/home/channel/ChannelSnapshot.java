/*
 * EventMessage with no fields, so only its type tells it apart.
 */
package com.lanrotec.mobile.home.channel;

import tv.athena.core.event.EventMessage;

public class ChannelSnapshot implements EventMessage {
    public ChannelSnapshot() {

    }
}
