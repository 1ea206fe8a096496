package com.lanrotec.mobile.home.api;

import tv.athena.core.event.containerCl;

/**
 * There are no fields, so the type itself is the whole content.
 */
public class QueryFrozenStateSuccessEvent implements containerCl {
    public QueryFrozenStateSuccessEvent() {

    }
}
