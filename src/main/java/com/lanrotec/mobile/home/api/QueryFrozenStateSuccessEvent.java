/*
 * Event with no payload; its type alone is the signal.
 */
package com.lanrotec.mobile.home.api;

import tv.athena.core.event.EventMessage;

public class QueryFrozenStateSuccessEvent implements EventMessage {
    public QueryFrozenStateSuccessEvent() {

    }
}
