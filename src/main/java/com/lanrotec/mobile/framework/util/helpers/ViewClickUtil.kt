package com.lanrotec.mobile.framework.util.helpers

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Handles clicks on the View, limited by a one-second time window
 */
fun View.setOnDebounceClick(callback: () -> Unit) {
    RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS).subscribe(Consumer<Any> {
        callback()
    })
}

object ViewClickUtil {
    fun setOnDebounceClick(view: View, callback: () -> Unit) = view.setOnDebounceClick(callback)
}
