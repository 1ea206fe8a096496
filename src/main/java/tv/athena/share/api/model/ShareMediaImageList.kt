package tv.athena.share.api.model

import android.net.Uri

/**
 * uris stays null, not empty, unless given to the constructor.
 */
class ShareMediaImageList(uris: ArrayList<Uri>? = null) : ShareMedia {
    /** uri 链接列表 */
    var uris: ArrayList<Uri>? = uris
        private set

}
