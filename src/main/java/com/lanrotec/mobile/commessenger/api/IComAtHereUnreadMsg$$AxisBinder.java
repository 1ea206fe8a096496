/*
 * AxisBuilder for IComAtHereUnreadMsg: every buildAxisPoint call returns a new AtHereMsgImpl,
 * ignoring the class argument.
 */
package com.lanrotec.mobile.commessenger.api;

import com.lanrotec.mobile.commessenger.impl.AtHereMsgImpl;

import tv.athena.core.axis.AxisBuilder;

/**
 * Axis binder.<br/>
 */
public final class IComAtHereUnreadMsg$$AxisBinder implements AxisBuilder<IComAtHereUnreadMsg> {
  @Override
  public IComAtHereUnreadMsg buildAxisPoint(Class<IComAtHereUnreadMsg> baseClass) {
    return new AtHereMsgImpl();
  }
}
