/*
 * Bundles an upload URL, its list of Multipart parts and optional params and header maps, and
 * writes them to and reads them from a Parcel in that order; IFileTransferService.startUpload
 * takes it.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

data class UploadInfo(
    var url: String,
    var multipart: ArrayList<Multipart>,
    var params: HashMap<String, String>? = null,
    var header: HashMap<String, String>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        arrayListOf<Multipart>().also {
            // readList fills the new list in place, using Multipart's class loader to rebuild each
            // element.
            parcel.readList(it as ArrayList<*>, Multipart::class.java.classLoader)
        },
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeList(multipart)
        // Params go before header, and the constructor reads them back in that same order.
        parcel.writeMap(params)
        parcel.writeMap(header)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel): UploadInfo {
            return UploadInfo(parcel)
        }

        override fun newArray(size: Int): Array<UploadInfo?> {
            return arrayOfNulls(size)
        }
    }


}
