/*
 * A ShareMedia wrapping one image Uri that is fixed at construction.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMediaImage(val contentUrl: Uri) : ShareMedia
