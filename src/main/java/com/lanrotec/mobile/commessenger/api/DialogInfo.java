/*
 * Immutable tip-dialog record: a numeric code (the value IComPopUpDialog.removeDialog takes), a
 * message, and a needToFinish flag.
 */
package com.lanrotec.mobile.commessenger.api;

public class DialogInfo {
    private int tipCode;
    private String tipMsg;
    private boolean needToFinish;

    public DialogInfo(int tipCode, String tipMsg, boolean needToFinish) {
        this.tipCode = tipCode;
        this.tipMsg = tipMsg;
        this.needToFinish = needToFinish;
    }

    public int getTipCode() {
        return tipCode;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public boolean isNeedToFinish() {
        return needToFinish;
    }
}
