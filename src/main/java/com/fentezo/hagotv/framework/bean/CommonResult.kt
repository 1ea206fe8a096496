/*
 * Holds a server result code, message and payload, where only code 0 counts as success.
 */
package com.fentezo.hagotv.framework.bean

import com.yy.mobile.framework.utils.DontProguardClass

/**
 * 通用返回bean
 */
@DontProguardClass()
class CommonResult<T>(
    val code: Int = -1,
    val msg: String?,
    val data: T?
) {

    /**
     * Code defaults to -1, so a result built without a code reads as failure.
     */
    fun isSuccees(): Boolean {
        return code == 0
    }

    override fun toString(): String {
        return "CommonResult{" +
                "code=" + code +
                ", message='" + msg + '\''.toString() +
                ", data=" + data +
                '}'.toString()
    }
}
