/*
 * User profile fields; only photoUrl is mutable and nullable, defaulting empty.
 */
package com.lanrotec.mobile.framework.bean

data class PBDownUpdateUser(
    val uid: Long,
    var photoUrl: String? = "",
    val nickName: String,
    val sex: Int,
    val introduce: String
)
