/*
 * Maps a channel-subscription result to a status code using the same rules as
 * SubscribeChannelErrorMapper, and signals failure by throwing so that Rx turns it into an error.
 */
package com.lanrotec.mobile.home.data

import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import io.reactivex.functions.Function

/**
 * Maps a subscribe-channel result to the success code, or throws [MSThrowable] carrying the returned code.
 */
internal object SubscribeChannelErrorMapperCopy: Function<Any, Int> {
    override fun apply(it: Any): Int {
        // A Boolean maps to the success code whatever its value.
        if (it is Boolean) {
            return StatusCodes.getStatusCode_0()
        }

        if (it !is SvcRxAdapter.SvcResponse) {
            throw MSThrowable(-1, "parse subScribeChannel error, code: -1")
        } else {
            val res = it.resp ?.message

            // Success needs both resp and message present and the code equal to StatusCodes'
            // success code.
            if (res != null && res.code == StatusCodes.getStatusCode_0()) {
                return StatusCodes.getStatusCode_0()
            }

            // A code of 3 throws MSThrowable(3, ...); a missing resp or message falls back to -1.
            throw MSThrowable(
                it.resp ?.message ?.code ?:
                -1,
                "parse subScribeChannel error, code: " + it.resp ?.message ?.code)
        }
    }
}
