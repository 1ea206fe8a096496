/*
 * Holds two string codes that any code can read but only this object can change.
 */
package com.lanrotec.mobile.chatroom.data

object DataCodes {

    var codeA = "0201"
        private set

    var codeB = "0002"
        private set
}
