package tv.athena.share.api.model

import android.net.Uri

/**
 * A file to send with ACTION_SEND; text is its MIME type (any type when blank).
 */
class ShareFileContent(val imageUri: Uri, val text: String) : ShareMedia
