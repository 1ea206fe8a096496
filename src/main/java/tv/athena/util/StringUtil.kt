/*
 * Null-tolerant checks for empty strings and collections, plus string equality and a byte-size
 * formatter.
 */
package tv.athena.util

object StringUtil {

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    /** A byte count as B, KB or MB. */
    @JvmStatic
    fun formatFileSize(size: Int): String = when {
        // Division truncates: 1,572,864 bytes gives 1MB and 1536 gives 1KB.
        size >= 1024 * 1024 -> "${size / (1024 * 1024)}MB"
        size >= 1024 -> "${size / 1024}KB"
        else -> "${size}B"
    }

    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b
}
