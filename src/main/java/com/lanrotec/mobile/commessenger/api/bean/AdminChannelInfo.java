/*
 * Mutable record of an administered channel; only channelId is set by the constructor, and the
 * other fields start null.
 */
package com.lanrotec.mobile.commessenger.api.bean;

public class AdminChannelInfo {
    public String channelId;
    public String channelName;
    public String channelLogo;
    public String channelRoleId;

    public AdminChannelInfo(String channelId) {
        this.channelId = channelId;
    }
}
