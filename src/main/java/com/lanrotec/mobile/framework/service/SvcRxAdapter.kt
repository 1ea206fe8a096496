/*
 * Bridges the service callback to RxJava: the factories return callbacks that push the reply into
 * an ObservableEmitter or a CompletableEmitter. SvcResponse packs the success message, failure
 * result and exception into one value with field-wise equality.
 */
package com.lanrotec.mobile.framework.service

import com.lanrotec.mobile.framework.error.MSThrowable
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import io.reactivex.ObservableEmitter
import io.reactivex.CompletableEmitter
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult

object SvcRxAdapter {

    /**
     * toRxCallback sets exactly one of resp or fail; ex may be null even on failure.
     */
    class SvcResponse(val resp: MessageResult<ChannelInfo>?, val fail: ServiceFailResult?, val ex: Exception?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SvcResponse) return false

            if (resp != other.resp) return false
            if (fail != other.fail) return false
            if (ex != other.ex) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the three fields with the usual 31 multiplier, counting a null field as 0,
            // to match equals.
            var result = resp?.hashCode() ?: 0
            result = 31 * result + (fail?.hashCode() ?: 0)
            result = 31 * result + (ex?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SvcResponse(resp=$resp, fail=$fail, ex=$ex)"
        }
    }

    /**
     * Emits exactly one SvcResponse and then completes; failures arrive as onNext with fail set,
     * not as onError, so subscribers must check fail.
     */
    fun toRxCallback(funcStr: String, emitter: ObservableEmitter<SvcResponse>): SvcPbRequester.SvcResultCallBack<ChannelInfo> {
        return object: SvcPbRequester.SvcResultCallBack<ChannelInfo> {
            override fun onMessageSuccess(resp:  MessageResult<ChannelInfo>) {
                // The disposed check drops replies that arrive after the subscriber has gone, so
                // nothing is emitted into a cancelled stream.
                if (!emitter.isDisposed) {
                    emitter.onNext(SvcResponse(resp, null, null))
                    emitter.onComplete()
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
                if (!emitter.isDisposed ) {
                    emitter.onNext(SvcResponse(null, errorCode, exception))
                    emitter.onComplete()
               }
            }
        }
    }

    fun toCompletableCallback(funcStr: String, emitter: CompletableEmitter): SvcPbRequester.SvcResultCallBack<ChannelInfo> {
        return object: SvcPbRequester.SvcResultCallBack<ChannelInfo> {
            /**
             * The ChannelInfo reply is dropped; only completion is signalled.
             */
            override fun onMessageSuccess(resp: MessageResult<ChannelInfo>) {
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }

            }

            override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
                if (!emitter.isDisposed ) {
                    // Failure becomes onError with the service result code. Calling toString on a
                    // null exception gives the text null, so failures without an exception carry
                    // the message null.
                    emitter.onError(MSThrowable(errorCode.getResultCode(), exception.toString()))
                }
            }
        }
    }

}
