/*
 * Event bridge like the one for ReportPopupDialog, but bound to ReportReasonPopupDialog. It
 * subscribes only to report-result events and hands each matching payload to that dialog's
 * onReport, which shows the outcome toast and unsubscribes.
 */
package com.yy.mobile.framework.platform.dialog.report;

import android.os.Message;

import com.yy.mobile.framework.platform.dialog.event.IReportClient_onReport_EventArgs;

import java.util.ArrayList;

import tv.athena.core.event.EventCenter;

public class ReportReasonPopupDialog$$SlyBinder implements EventCenter.Subscriber {
  private ReportReasonPopupDialog target;

  private EventCenter messageDispatcher;

  ReportReasonPopupDialog$$SlyBinder(ReportReasonPopupDialog target, EventCenter messageDispatcher) {
    this.target = target;

    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<EventCenter.Subscription> messages() {
    ArrayList<EventCenter.Subscription> subs = new ArrayList<EventCenter.Subscription>();
    subs.add(new EventCenter.Subscription(IReportClient_onReport_EventArgs.class, true, false, 0L));
    return subs;
  }

  @Override
  public void handlerMessage(Message msg) {
    // The type check drops unrelated payloads, so the cast cannot throw ClassCastException.
    if (msg.obj instanceof IReportClient_onReport_EventArgs) {
      target.onReport((IReportClient_onReport_EventArgs) msg.obj);
    }
  }
}
