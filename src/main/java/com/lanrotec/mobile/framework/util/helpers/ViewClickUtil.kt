package com.lanrotec.mobile.framework.util.helpers

import android.view.View
import io.reactivex.b.g
import java.util.concurrent.TimeUnit

/**
 * Handles clicks on the View, limited by a one-second time window
 */
fun View.setOnDebounceClick(callback: () -> Unit) {
    com.jakewharton.rxbinding2.a.a.a(this).d(1, TimeUnit.SECONDS).a(g<Any> {
        callback()
    })
}
