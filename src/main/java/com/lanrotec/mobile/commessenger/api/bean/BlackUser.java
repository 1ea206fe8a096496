/*
 * Profile of a blacklisted user: banned uid, nickname, bound flag and logo. The fields default to
 * empty strings and false. With no setters and package-private fields, code outside this package
 * can only read them.
 */
package com.lanrotec.mobile.commessenger.api.bean;

public class BlackUser {

    String banUid = "";
    String dhNickName = "";
    boolean bound = false;
    String logo = "";
    public BlackUser(){}

    @Override
    public String toString() {
        return "BlackUser{" +
                "banUid='" + banUid + '\'' +
                ", dhNickName='" + dhNickName + '\'' +
                ", bound=" + bound +
                ", logo='" + logo + '\'' +
                '}';
    }

    public String getBanUid() {
        return banUid;
    }

    public String getDhNickName() {
        return dhNickName;
    }

    public boolean isBound() {
        return bound;
    }

    public String getLogo() {
        return logo;
    }
}
