/*
 * Adapts an IRequest to the RxJava type chosen by its flags. The request is first made into an
 * Observable, driven either by callbacks or by a blocking execute. It is then optionally reduced
 * to response bodies and finally converted.
 */
package tv.athena.httpadapter

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import java.lang.reflect.Type
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter

class ObservableRequestAdapter<R>(private var responseType: Type, private var callback: Boolean,
                                  private var unwrapResponse: Boolean, private var flowable: Boolean,
                                  private var single: Boolean, private var maybe: Boolean,
                                  private var isCompletable: Boolean) : RequestAdapter<R, Any> {

    override fun adapt(call: IRequest<R>): Any {
        var observable: Observable<*>
        observable = if (callback) {
            CallbackObservable(call)
        } else {
            SyncObservable(call)
        }
        if (unwrapResponse) {
            observable = UnwrapObservable(observable as Observable<IResponse<R>>)
        }
        // Flags are checked in the order flowable, single, maybe, completable, and the first true
        // one wins. If none is set, the plain Observable is returned.
        if (flowable) {
            // LATEST keeps only the newest item when downstream lags behind.
            return observable.toFlowable(BackpressureStrategy.LATEST)
        }
        if (single) {
            return observable.singleOrError()
        }
        if (maybe) {
            return observable.singleElement()
        }
        return if (isCompletable) {
            observable.ignoreElements()
        } else observable
    }
}
