/*
 * Hands strings and byte arrays straight to android.util.Base64, with the caller choosing the
 * flags.
 */
package tv.athena.util.codec

import android.util.Base64

/**
 * Base64 with android.util.Base64's flags.
 */
object Base64Utils {

    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String = Base64.encodeToString(input, flags)

    @JvmStatic
    fun decode(str: String, flags: Int): ByteArray = Base64.decode(str, flags)
}
