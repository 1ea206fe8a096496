/*
 * A ShareMedia with a link Uri and text, both null and read-only from outside.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMediaLink : ShareMedia {

    var contentUrl: Uri? = null
        private set

    var text: String? = null
        private set
}
