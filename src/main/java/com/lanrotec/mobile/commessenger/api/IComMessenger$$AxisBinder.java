/*
 * AxisBuilder for IComMessenger: every buildAxisPoint call returns a new MessengerImpl, ignoring
 * the class argument.
 */
package com.lanrotec.mobile.commessenger.api;

import com.lanrotec.mobile.commessenger.impl.MessengerImpl;

import tv.athena.core.axis.AxisBuilder;

/**
 * Axis binder.<br/>
 */
public final class IComMessenger$$AxisBinder implements AxisBuilder<IComMessenger> {
  @Override
  public IComMessenger buildAxisPoint(Class<IComMessenger> baseClass) {
    return new MessengerImpl();
  }
}
