/*
 * Blacklist entry that pairs an entry id and uid with the blocked user's BlackUser profile.
 */
package com.lanrotec.mobile.commessenger.api.bean;

public class MSBlacklistInfo {

    String id = "";
    String uid = "";
    BlackUser blackUser;

    public MSBlacklistInfo(){
        // Starts with an empty profile, so getBlackUser returns a non-null object unless the field
        // is reassigned.
        blackUser = new BlackUser();
    }

    @Override
    public String toString() {
        // The entry id is left out of this text.
        return "MSBlacklistInfo{" +
                "uid='" + uid + '\'' +
                ", blackUser=" + blackUser +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public BlackUser getBlackUser() {
        return blackUser;
    }
}
