/*
 * Re-exposes IdGenerator's client code, read when ClientCode is first accessed.
 */
package com.lanrotec.mobile.framework.util.versions

import com.lanrotec.mobile.framework.util.IdGenerator

object CodeRegistry {

    object ClientCode {
        val code: String = IdGenerator.ClientCodeSource.clientCode
    }

}
