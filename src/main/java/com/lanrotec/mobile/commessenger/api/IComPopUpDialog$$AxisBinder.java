/*
 * AxisBuilder for IComPopUpDialog: every buildAxisPoint call returns a new PopUpDialogImpl,
 * ignoring the class argument.
 */
package com.lanrotec.mobile.commessenger.api;

import com.lanrotec.mobile.commessenger.impl.PopUpDialogImpl;

import tv.athena.core.axis.AxisBuilder;

/**
 * Axis binder.<br/>
 */
public final class IComPopUpDialog$$AxisBinder implements AxisBuilder<IComPopUpDialog> {
  @Override
  public IComPopUpDialog buildAxisPoint(Class<IComPopUpDialog> baseClass) {
    return new PopUpDialogImpl();
  }
}
