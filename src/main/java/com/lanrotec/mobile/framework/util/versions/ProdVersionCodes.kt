/*
 * Supplies fixed code strings: primary "0301", secondary "0001".
 */
package com.lanrotec.mobile.framework.util.versions

object ProdVersionCodes {
    val primaryCode: String
        get() = "0301"
    val secondaryCode: String
        get() = "0001"
}
