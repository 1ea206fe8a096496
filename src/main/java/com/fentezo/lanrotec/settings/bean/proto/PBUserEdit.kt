package com.fentezo.lanrotec.settings.bean.proto

/**
 * dhUser/editUserInfo: the new nickname, and the new photo when one was uploaded.
 */
class PBUserEdit {
    class Req() {
        var nickName: String? = null
        var photoUrl: String? = null

        constructor(photoUrl: String) : this() {
            this.photoUrl = photoUrl
        }
    }
}
