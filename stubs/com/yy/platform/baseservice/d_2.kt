/*
 * Stand-in for the YY service SDK: the result callback of its calls.
 */
package com.yy.platform.baseservice

interface d_2 {
    interface a<T> {
        fun a(requestId: Int, result: T?)

        fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?)
    }
}
