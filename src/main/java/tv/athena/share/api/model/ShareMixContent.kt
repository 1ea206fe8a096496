/*
 * A ShareMedia combining text, a link Uri and an image Uri; its mode starts as Automatic and
 * cannot be set from outside.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMixContent(val text: String, val contentUrl: Uri, val image: Uri) : ShareMedia {

    var mode = MixMode.Automatic
        private set

    enum class MixMode {
        Automatic, Image, Uri
    }
}
