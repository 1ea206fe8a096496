package tv.athena.share.api.model

import android.net.Uri

/**
 * uris stays null, not empty, until it is set inside this class.
 */
class ShareMediaImageList : ShareMedia {
    /** uri 链接列表 */
    var uris: ArrayList<Uri>? = null
        private set

}
