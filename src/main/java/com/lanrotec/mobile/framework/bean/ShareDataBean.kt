/*
 * Share details that can be passed between Android components as a Parcelable. writeToParcel
 * writes six fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.lanrotec.mobile.framework.bean

import android.os.Parcel
import android.os.Parcelable

class ShareDataBean() :Parcelable{

    var shareImgPath: String? = null
    var shareImgWidth: String? = null
    var shareImgHeight: String? = null
    var inviteLink:String = ""
    var linkRoomName:String=""
    var shareLinkType:Int=0

    /**
     * Reads must match writeToParcel exactly in order and type; a mismatch shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this() {
        shareImgPath = parcel.readString()
        shareImgWidth = parcel.readString()
        shareImgHeight = parcel.readString()
        inviteLink = parcel.readString()
        linkRoomName = parcel.readString()
        shareLinkType = parcel.readInt()
    }



    /**
     * Zero means no file descriptors in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(shareImgPath)
        dest?.writeString(shareImgWidth)
        dest?.writeString(shareImgHeight)
        dest?.writeString(inviteLink)
        dest?.writeString(linkRoomName)
        dest?.writeInt(shareLinkType)
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator by that name.
     */
    companion object CREATOR : Parcelable.Creator<ShareDataBean> {
        override fun createFromParcel(parcel: Parcel): ShareDataBean {
            return ShareDataBean(parcel)
        }

        override fun newArray(size: Int): Array<ShareDataBean?> {
            return arrayOfNulls(size)
        }
    }

}
