/*
 * EventMessage carrying a channel id and an isAddAdmin flag. Both are set once in the constructor
 * and exposed only through getters.
 */
package com.lanrotec.mobile.commessenger.api.bean;

import tv.athena.core.event.EventMessage;

public class UpdateAdminChannelListEvent implements EventMessage {

    private String channelId;
    private boolean isAddAdmin;
    public UpdateAdminChannelListEvent(String channelId,boolean isAddAdmin){
        this.channelId = channelId;
        this.isAddAdmin = isAddAdmin;
    }


    public String getChannelId(){
        return channelId;
    }

    public boolean getIsAddAdmin(){
        return isAddAdmin;
    }
}
