/*
 * Observable that runs the request with a blocking execute on the subscribing thread, emits its
 * response and then completes. Disposal cancels the request, and each emission is skipped once the
 * request is canceled.
 */
package tv.athena.httpadapter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

internal class SyncObservable<T>(private var request: IRequest<T>) : Observable<IResponse<out T>>() {

    override fun subscribeActual(observer: Observer<in IResponse<out T>>) {
        // The Disposable is handed over before execute so the subscriber can cancel while the call
        // blocks.
        observer.onSubscribe(RequestDisposable(request))

        var terminated = false
        try {
            val response = request.execute()
            if (!request.isCanceled()) {
                observer.onNext(response)
            }
            if (!request.isCanceled()) {
                terminated = true
                observer.onComplete()
            }
        } catch (t: Throwable) {
            Exceptions.throwIfFatal(t)
            if (terminated) {
                RxJavaPlugins.onError(t)
                return
            } else {
                if (!request.isCanceled()) {
                    try {
                        observer.onError(t)
                    } catch (inner: Throwable) {
                        Exceptions.throwIfFatal(inner)
                        RxJavaPlugins.onError(CompositeException(t, inner))
                    }
                }
            }
        }

    }

    private class RequestDisposable(private val request: IRequest<*>) : Disposable {
        override fun dispose() {
            request.cancel()
        }

        override fun isDisposed(): Boolean {
            return request.isCanceled()
        }
    }
}
