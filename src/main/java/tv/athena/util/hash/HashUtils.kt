package tv.athena.util.hash

import java.security.MessageDigest

/**
 * Hash of a string: the MD5 digest in lower-case hex.
 */
object HashUtils {
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
