/*
 * Chat member record with public mutable fields. Identity is the uid alone: equals and hashCode
 * ignore nickname, role and every other field, so list and hash lookups find a member by uid.
 */
package com.lanrotec.mobile.commessenger.api.bean;

/**
 * 基本成员信息
 */
public class MSMember {
    public long uid;//用户uid
    public int role;//成员类型
    public int status;//成员状态
    public String nickName;//昵称
    public String photoUrl;//头像地址
    public int isChannelBan;//是否禁言
    public int index;
    public long instantId;
    public MSMember() {
    }

    /**
     * Fields left out here (role, status, isChannelBan, index) stay 0.
     */
    public MSMember(long uid, String nickName, String photoUrl,long instantId) {
        this.uid = uid;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
        this.instantId = instantId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MSMember)) {
            return false;
        }

        // Two members with the same uid are equal even when their names or roles differ.
        if (((MSMember) obj).uid == this.uid) {
            return true;
        }
        return false;
    }

    /**
     * Folds the high 32 bits into the low ones. Example: uid 5 hashes to 5, while uid 4294967297
     * (2^32 + 1) gives 1 ^ 1 = 0 in the low bits, so it hashes to 0.
     */
    @Override
    public int hashCode() {
        // The hash depends on uid alone, matching equals().
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        // instantId is not included in this text.
        return "MSMember{" +
                "uid=" + uid +
                ", role=" + role +
                ", status=" + status +
                ", nickName='" + nickName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", isChannelBan=" + isChannelBan +
                ", index=" + index +
                '}';
    }
}
