/*
 * Null-safe emptiness check for any character sequence.
 */
package tv.athena.util.text

/**
 * Text checks.
 */
object StringChecker {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
