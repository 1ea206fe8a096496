package tv.athena.util.file

import android.content.Context
import java.io.File

/**
 * File helpers.
 */
object FileUtils {

    /** Whether the folder exists or can be made, and can be written. */
    @JvmStatic
    fun isDirectoryValid(path: String): Boolean = File(path).let { (it.isDirectory || it.mkdirs()) && it.canWrite() }

    /** Copies src to dst (its folder is made); false when it cannot. */
    @JvmStatic
    fun copyFile(src: String, dst: String): Boolean = try {
        File(src).copyTo(File(dst), true)
        true
    } catch (e: Exception) {
        false
    }

    /** A file of that name in the app's cache folder. */
    @JvmStatic
    fun cacheFile(context: Context, name: String): File = File(context.cacheDir, name)
}
