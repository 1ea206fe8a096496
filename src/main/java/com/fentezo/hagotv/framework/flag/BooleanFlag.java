/*
 * Wraps a single public, mutable switch value so it can travel as an event message.
 */
package com.fentezo.hagotv.framework.flag;

import tv.athena.core.event.EventMessage;

/**
 * 一些开关型的标志位
 *
 */
public class BooleanFlag implements EventMessage {

    public boolean value;

    public BooleanFlag(boolean value) {
        this.value = value;
    }
}
