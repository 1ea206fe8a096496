/*
 * Immutable holder of a uid string with start and end offsets; toString prints all three.
 */
package com.lanrotec.mobile.chatroom.parser.bean

class AtMsgTxtWrapper(val uid: String, val start: Int, val end: Int) {

    override fun toString(): String {
        return "AtMsgTxtWrapper(uid='$uid', start=$start, end=$end)"
    }
}
