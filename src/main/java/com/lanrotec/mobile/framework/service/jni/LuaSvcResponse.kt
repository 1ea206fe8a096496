/*
 * Immutable result that carries a status code, a message and a response data string.
 */
package com.lanrotec.mobile.framework.service.jni

data class LuaSvcResponse(val code: Int, val msg: String, val responseData: String)
