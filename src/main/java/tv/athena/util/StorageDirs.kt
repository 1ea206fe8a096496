package tv.athena.util

import android.content.Context
import java.io.File

object StorageDirs {

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir
}
