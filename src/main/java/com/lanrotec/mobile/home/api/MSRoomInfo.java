/*
 * Parcelable, cloneable model of one room: ids, name, credentials, invite link, type, limits, lock
 * state and timestamps, all held in public fields. The full constructor, the Parcel constructor
 * and writeToParcel all use the same sequence: seven strings, then nine ints, then four longs.
 * Adding a field therefore means inserting it at the same position in all three. clone gives a
 * field-by-field copy.
 */
package com.lanrotec.mobile.home.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MSRoomInfo implements Parcelable, Cloneable {
    /**
     * Five distinct codes from 1 to 5: voice and text each get a room code and a title code, plus
     * one divider code.
     */
    public static final int TYPE_ROOM_VOICE = 1;
    public static final int TYPE_ROOM_TXT = 2;
    public static final int TYPE_TITLE_VOICE = 3;
    public static final int TYPE_TITLE_TXT = 4;
    public static final int TYPE_TITLE_DIVIDER = 5;

    /**
     * Lock states; isLock starts at -1, which matches neither value until one is assigned.
     */
    public static final int UNLOCKED = 0;
    public static final int LOCKED = 1;

    public String channelId = "";
    public String roomId = "";
    public String roomName = "";
    public String sdkGroup = "";
    public String passwd = "";
    public String inviteUrl = "";
    public int type;
    public int limit;
    /**
     * Like isDefault and sdkSupplier, this starts at -1 until a value is set, while role starts at
     * 1.
     */
    public int isLock = -1;
    public int isDefault = -1;
    public int sdkSupplier = -1;
    public int role = 1;
    public int total;
    public int txtBand;
    public int voiceBand;
    public long uid;
    public long ugid;
    public long createTime;
    public long updateTime;
    public String extendInfo = "";


    /**
     * Leaves every field at its declared default: empty strings, -1 for isLock, isDefault and
     * sdkSupplier, 1 for role, and zero elsewhere.
     */
    public MSRoomInfo() {

    }

    /**
     * Assigns each argument straight to its field with no checks. The parameter order matches the
     * parcel order, which makes the two easy to keep in step.
     */
    public MSRoomInfo(String channelId,
                      String roomId,
                      String roomName,
                      String sdkGroup,
                      String passwd,
                      String inviteUrl,
                      String extendInfo,
                      int type,
                      int limit,
                      int isLock,
                      int isDefault,
                      int sdkSupplier,
                      int role,
                      int total,
                      int txtBand,
                      int voiceBand,
                      long uid,
                      long ugid,
                      long createTime,
                      long updateTime) {
        this.channelId = channelId;
        this.roomId = roomId;
        this.roomName = roomName;
        this.sdkGroup = sdkGroup;
        this.passwd = passwd;
        this.inviteUrl = inviteUrl;
        this.extendInfo = extendInfo;
        this.type = type;
        this.limit = limit;
        this.isLock = isLock;
        this.isDefault = isDefault;
        this.sdkSupplier = sdkSupplier;
        this.role = role;
        this.total = total;
        this.txtBand = txtBand;
        this.voiceBand = voiceBand;
        this.uid = uid;
        this.ugid = ugid;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A mismatch silently shifts every later
     * value, for example reading type from the slot where limit was written.
     */
    protected MSRoomInfo(Parcel in) {
        channelId = in.readString();
        roomId = in.readString();
        roomName = in.readString();
        sdkGroup = in.readString();
        passwd = in.readString();
        inviteUrl = in.readString();
        extendInfo = in.readString();
        type = in.readInt();
        limit = in.readInt();
        isLock = in.readInt();
        isDefault = in.readInt();
        sdkSupplier = in.readInt();
        role = in.readInt();
        total = in.readInt();
        txtBand = in.readInt();
        voiceBand = in.readInt();
        uid = in.readLong();
        ugid = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public static final Creator<MSRoomInfo> CREATOR = new Creator<MSRoomInfo>() {
        @Override
        public MSRoomInfo createFromParcel(Parcel in) {
            return new MSRoomInfo(in);
        }

        @Override
        public MSRoomInfo[] newArray(int size) {
            return new MSRoomInfo[size];
        }
    };

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeString(sdkGroup);
        dest.writeString(passwd);
        dest.writeString(inviteUrl);
        dest.writeString(extendInfo);
        dest.writeInt(type);
        dest.writeInt(limit);
        dest.writeInt(isLock);
        dest.writeInt(isDefault);
        dest.writeInt(sdkSupplier);
        dest.writeInt(role);
        dest.writeInt(total);
        dest.writeInt(txtBand);
        dest.writeInt(voiceBand);
        dest.writeLong(uid);
        dest.writeLong(ugid);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    /**
     * Object.clone copies each field, and every field is a primitive or an immutable String, so
     * the copy shares no mutable state. Implementing Cloneable keeps CloneNotSupportedException
     * from being thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
