/*
 * Supplies fixed code strings: primary "0401", secondary "0002".
 */
package com.lanrotec.mobile.framework.util.versions

object TestVersionCodes {
    val primaryCode: String
        get() = "0401"
    val secondaryCode: String
        get() = "0002"
}
