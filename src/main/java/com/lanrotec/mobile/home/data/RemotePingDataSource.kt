/*
 * Sends one ping per call, only logging the outcome and discarding the subscription.
 */
package com.lanrotec.mobile.home.data

import io.reactivex.Completable

object RemotePingDataSource {
    fun startPing() {
        Completable.create(PingOnSubscribe)
                .subscribe(PingCompleteAction, PingErrorConsumer)
    }
}
