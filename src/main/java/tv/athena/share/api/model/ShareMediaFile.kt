/*
 * A ShareMedia holding a file Uri that starts null and cannot be set from outside.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMediaFile : ShareMedia {
    var uri: Uri? = null
        private set
}
