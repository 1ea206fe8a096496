/*
 * Parcelable model of a channel, with its text and voice rooms, room id lists and counters, passed
 * between Android components by flattening its fields into a Parcel. The protected Parcel
 * constructor and writeToParcel must read and write fields in exactly the same order and types,
 * because Parcel data carries no field names; CREATOR gives Android the entry point to the reading
 * side. Identity for equals and hashCode rests on channelId alone.
 */
package com.lanrotec.mobile.home.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MSChannelInfo implements Parcelable {
    public String channelId = "";
    public String voiceRoomId = "";
    public String textRoomId = "";
    public String channelName = "";
    public String photoURL = "";
    public long owner;
    public String shortCid = "";
    public long ugid;
    public long createTime;
    public long updateTime;
    public boolean isSelected;
    public boolean more;
    public String extendInfo = "";
    public int total;
    public int onlineCount;
    public String sdkGroup = "";
    /**
     * The nested room objects are parceled through MSRoomInfo's own CREATOR; a null room is
     * written as null and read back as null.
     */
    public MSRoomInfo textRoomInfo;
    public MSRoomInfo voiceRoomInfo;
    public List<String> txtRoomList = new ArrayList<>();
    public List<String> voiceRoomList = new ArrayList<>();
    public boolean showGuide;

    /**
     * Inner, not static, so each instance needs an enclosing MSChannelInfo to be created.
     */
    public class ExtendInfo {
        public int headImgDefault;
        public ExtendInfo(int defaultIcon) {
            headImgDefault = defaultIcon;
        }
    }

    public MSChannelInfo() {

    }

    /**
     * Reads in writeToParcel order: owner comes after channelName and before photoURL, matching
     * the writer rather than the field declarations.
     */
    protected MSChannelInfo(Parcel in) {
        channelId = in.readString();
        voiceRoomId = in.readString();
        textRoomId = in.readString();
        channelName = in.readString();
        owner = in.readLong();
        photoURL = in.readString();
        shortCid = in.readString();
        ugid = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        // Booleans travel as ints: 1 means true, and any other value means false.
        isSelected = in.readInt() == 1;
        more = in.readInt() == 1;
        extendInfo = in.readString();
        total = in.readInt();
        onlineCount = in.readInt();
        sdkGroup = in.readString();
        textRoomInfo = in.readParcelable(MSRoomInfo.class.getClassLoader());
        voiceRoomInfo = in.readParcelable(MSRoomInfo.class.getClassLoader());
        txtRoomList = in.createStringArrayList();
        voiceRoomList = in.createStringArrayList();
    }

    public static final Creator<MSChannelInfo> CREATOR = new Creator<MSChannelInfo>() {
        @Override
        public MSChannelInfo createFromParcel(Parcel in) {
            return new MSChannelInfo(in);
        }

        @Override
        public MSChannelInfo[] newArray(int size) {
            return new MSChannelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(voiceRoomId);
        dest.writeString(textRoomId);
        dest.writeString(channelName);
        dest.writeLong(owner);
        dest.writeString(photoURL);
        dest.writeString(shortCid);
        dest.writeLong(ugid);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(more ? 1 : 0);
        dest.writeString(extendInfo);
        dest.writeInt(total);
        dest.writeInt(onlineCount);
        dest.writeString(sdkGroup);
        dest.writeParcelable(textRoomInfo, flags);
        dest.writeParcelable(voiceRoomInfo, flags);
        dest.writeStringList(txtRoomList);
        dest.writeStringList(voiceRoomList);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MSChannelInfo)) {
            return false;
        }

        // Only channelId is compared, so two infos for the same channel with different names or
        // counts are equal; channelId must be non-null here.
        return ((MSChannelInfo) obj).channelId.equals(channelId);
    }

    @Override
    public int hashCode() {
        // Derived from channelId alone, which keeps it consistent with equals: equal ids always
        // give equal hashes.
        return channelId.hashCode() + 31;
    }

    @Override
    public String toString() {
        return "MSChannelInfo channelId: " + channelId +
                ", channelName: " + channelName +
                ", owner: " + owner;
    }
}
