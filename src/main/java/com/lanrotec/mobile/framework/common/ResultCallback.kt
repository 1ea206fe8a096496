package com.lanrotec.mobile.framework.common

import com.lanrotec.mobile.framework.error.MSThrowable

/**
 * The outcome of a request made for a screen: the data on success, else the code and the error.
 */
interface ResultCallback {
    fun onSuccess(data: Any)

    fun onError(code: Int, throwable: MSThrowable?)
}
