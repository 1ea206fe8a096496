package com.yy.mobile.framework.webview.bean

/**
 * 跳转参数数据 data class
 * @param scheme 跳转地址
 */
data class SchemeData(
    var scheme: String = ""
)
