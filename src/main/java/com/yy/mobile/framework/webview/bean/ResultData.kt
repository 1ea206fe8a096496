/*
 * Mutable result holder with default code, message and untyped payload.
 */
package com.yy.mobile.framework.webview.bean

data class ResultData @JvmOverloads constructor(
    var code: Int = 0,
    var msg: String = "",
    var data: Any = ""
)
