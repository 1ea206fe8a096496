/*
 * Holds a download's URL, target path, file name and continuation flag, and writes them to and
 * reads them from a Parcel in one fixed field order.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

data class DownloadInfo(
    var url: String,
    var filePath: String,
    var fileName: String,
    var isContinuing: Boolean? = false
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel writes them, and the !! makes reading throw
     * if any of the three string slots comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(filePath)
        parcel.writeString(fileName)
        // writeValue allows the nullable flag to be written as null.
        parcel.writeValue(isContinuing)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadInfo> {
        override fun createFromParcel(parcel: Parcel): DownloadInfo {
            return DownloadInfo(parcel)
        }

        override fun newArray(size: Int): Array<DownloadInfo?> {
            return arrayOfNulls(size)
        }
    }

}
