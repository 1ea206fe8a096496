/*
 * Describes a report target and makes it Parcelable: a violation type, channel, room and user ids,
 * plus the reporting user's id. Fields are written and read back in the same fixed order. As a
 * result, the myUid captured at construction survives parceling instead of being recomputed.
 */
package com.lanrotec.mobile.framework.bean

import android.os.Parcel
import android.os.Parcelable
import com.lanrotec.mobile.framework.util.helpers.DigestUtil
import tv.athena.auth.api.AuthStore

/**
 * myUid defaults to DigestUtil.firstNonZero over AuthStore's user id and login time. That default
 * is evaluated anew for each construction that leaves the value out.
 */
data class MsReportInfo(var violateBanType: Int,
                        var channelId: String  = "",
                        var roomId: String = "",
                        var roomType: Int = 0,
                        var uid: Long = 0,
                        var myUid: Long = DigestUtil.firstNonZero(
                            AuthStore.getUserId(),
                            AuthStore.getLoginTime()
                        )) : Parcelable {

    /**
     * Named values for report kinds: user 0, room 1, channel 2.
     */
    object ReprtType {
        const val TYPE_REPORT_USER = 0
        const val TYPE_REPORT_ROOM = 1
        const val TYPE_REPORT_CHANNEL = 2
    }

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() as String,
        source.readString() as String,
        source.readInt(),
        source.readLong(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(violateBanType)
        writeString(channelId)
        writeString(roomId)
        writeInt(roomType)
        writeLong(uid)
        writeLong(myUid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsReportInfo> = object : Parcelable.Creator<MsReportInfo> {
            override fun createFromParcel(source: Parcel): MsReportInfo {
                return MsReportInfo(
                    source
                )
            }
            override fun newArray(size: Int): Array<MsReportInfo?> {
                return arrayOfNulls(size)
            }
        }

        const val REPORT_INFO_KEY = "MsReportInfo"
    }


}
