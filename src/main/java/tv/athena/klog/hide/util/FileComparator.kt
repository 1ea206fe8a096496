package tv.athena.klog.hide.util

import java.io.File

/**
 * Orders log files newest first.
 */
class FileComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = b.lastModified().compareTo(a.lastModified())
}
