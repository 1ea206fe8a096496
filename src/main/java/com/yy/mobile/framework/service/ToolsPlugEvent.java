/*
 * Event message carrying a success flag and a description. They default to false and an empty
 * string until set.
 */
package com.yy.mobile.framework.service;

import tv.athena.core.event.EventMessage;

public class ToolsPlugEvent implements EventMessage {

    private Boolean isSuccess =false;
    private String des = "";

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

}
