/*
 * Adapts a ResultCallback to an RxJava Consumer: each decoded violation-report response passed to
 * accept goes unchanged to the callback's onSuccess.
 */
package com.fentezo.lanrotec.settings.viewmodel

import com.fentezo.lanrotec.settings.bean.proto.PBViolateReport
import com.lanrotec.mobile.framework.common.ResultCallback
import io.reactivex.functions.Consumer

class ReportResultConsumer (private val callback: ResultCallback): Consumer<PBViolateReport.Resp> {
    override fun accept(t: PBViolateReport.Resp) {
        handleResponse(t)
    }

    fun handleResponse(response: PBViolateReport.Resp){
        callback.onSuccess(response)
    }
}
