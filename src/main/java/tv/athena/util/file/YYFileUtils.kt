package tv.athena.util.file

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Paths of picked files.
 */
object YYFileUtils {

    /** The file path behind a picked image: a file uri's path, or the media row's DATA column. */
    @JvmStatic
    fun getImageFilePathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
