package com.lanrotec.mobile.home.bean;

// 是否在频道被禁言: dhRoom/hasBanByThisChannel
public class PBQueryUserBan {
    public static class Req {
        private String channelId = "";

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
