package tv.athena.util

import android.content.Context
import java.io.File

object StorageDirs {

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    /** The app's own folder on external storage (internal files when there is none). */
    @JvmStatic
    fun getRootDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir
}
