/*
 * Submits a violation report and delivers the outcome to a ResultCallback. ReportSubscriber sends
 * the request on an IO thread and emits the raw service response. The map step decodes a
 * successful response's JSON data into PBViolateReport.Resp, or throws an MSThrowable carrying the
 * failure code. Results and errors then switch to the main thread, where ReportResultConsumer
 * passes a success to the callback and the error consumer reports the failure.
 */
package com.fentezo.lanrotec.settings.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.fentezo.lanrotec.settings.bean.proto.PBViolateReport
import com.lanrotec.mobile.framework.bean.MsReportInfo
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

class FeedbackViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = javaClass.simpleName

    fun submitReport(
        reportInfo: MsReportInfo,
        description: String,
        contact: String,
        imgUrl: List<String>,
        callback: ResultCallback
    ) {
        Observable.create(ReportSubscriber(reportInfo, description, imgUrl, contact))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(Function<SvcRxAdapter.SvcResponse, PBViolateReport.Resp> { it ->
                // Decode the response body on success, otherwise fail with the server's code
                if (it.resp != null && it.resp!!.message.code == StatusCodes.successCode) {
                    return@Function Gson().fromJson(it.resp!!.message.data, PBViolateReport.Resp::class.java)
                } else {
                    KLog.e(TAG, "request violateReport failed")
                    // With no response, the code comes from the fail object. With a response, its
                    // non-success message code is used, so a server code other than successCode
                    // reaches the callback unchanged.
                    val code = if (it.resp == null) it.fail!!.getResultCode() else it.resp!!.message.code
                    throw MSThrowable(code, "request violateReport failed", it.ex?.cause)
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportResultConsumer(callback),
                Consumer<Throwable> { e ->
                    KLog.e(TAG, "request violateReport error: $e")

                    // Errors that are not MSThrowable, such as a JSON parse failure thrown by Gson
                    // in the map step, are reported with unknownErrorCode.
                    if (e is MSThrowable) {
                        callback.onError(e.code, e)
                    } else {
                        callback.onError(
                            StatusCodes.unknownErrorCode,
                            MSThrowable(StatusCodes.unknownErrorCode, "request queryRole failed")
                        )
                    }
                })
    }

}
