/*
 * Adds duration, size and cover strings to the image fields.
 */
package com.lanrotec.mobile.chatroom.parser.bean

class VideoInfoWrapper : ImageInfoWrapper() {
    var duration = ""

    var size = ""

    var cover = ""
}
