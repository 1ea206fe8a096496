/*
 * Holds the fields of a room or channel share link and moves them across Android Parcels so the
 * link can pass between components. The Parcel constructor, reached through CREATOR, reads the
 * fields in exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.lanrotec.mobile.framework.bean

import android.os.Parcel
import android.os.Parcelable

data class MSLinkB4Room (
    var link: String? = null,
    var channelId: String = "",
    var channelName: String = "",
    var roomId: String = "",
    var roomName: String = "",
    var roomType: Int = -1,
    var isLock: Int = -1,
    var limit: Int = -1,
    var photoURL: String = "",
    var creatorName: String = "",
    var creatorLogo: String = "",
    var shareDesc: String = "",
    var channelUserNum: Long = 0,
    var ugid: Long = 0,
    var extendInfo: String? = "",
    var linkType: Int = 0
): Parcelable {
    /**
     * Reads in declaration order: a string, four strings, three ints, four strings, two longs, the
     * nullable extendInfo, then linkType. Adding or reordering a field means editing this list and
     * writeToParcel the same way.
     */
    constructor(source: Parcel): this(
        source.readString(),
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readLong(),
        source.readLong(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        writeString(link)
        writeString(channelId)
        writeString(channelName)
        writeString(roomId)
        writeString(roomName)
        writeInt(roomType)
        writeInt(isLock)
        writeInt(limit)
        writeString(photoURL)
        writeString(creatorName)
        writeString(creatorLogo)
        writeString(shareDesc)
        writeLong(channelUserNum)
        writeLong(ugid)
        writeString(extendInfo)
        writeInt(linkType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MSLinkB4Room> = object : Parcelable.Creator<MSLinkB4Room> {
            override fun createFromParcel(source: Parcel): MSLinkB4Room {
                return MSLinkB4Room(source)
            }

            override fun newArray(size: Int): Array<MSLinkB4Room?> {
                return arrayOfNulls(size)
            }
        }
    }
}
