/*
 * An error with a numeric code, message, cause and mutable tag.
 */
package com.lanrotec.mobile.framework.error

class MSThrowable @JvmOverloads constructor(
        val code: Int = -1, val msg: String = "",
        val c: Throwable? = null,
        var tag: String? = null
) : Throwable(msg, c)
