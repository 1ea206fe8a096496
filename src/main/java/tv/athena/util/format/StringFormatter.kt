/*
 * Formats the receiver with String.format only when arguments are given; returns it unchanged if
 * formatting throws.
 */
@file:JvmName("StringFormatter")

package tv.athena.util.format

/**
 * 格式化字符串，失败时返回原字符串
 */
fun String.formatSafely(vararg args: Any?): String {
    return try {
        if (args.isNotEmpty()) {
           return String.format(this, *args)
        } else {
            this
        }
    } catch (e: Exception) {
        this
    }
}
