/*
 * Turns an IRequest into an Observable that enqueues the request on subscription and emits its
 * single response through callbacks. The inner observer serves both as the Disposable handed to
 * the subscriber and as the ICallback given to enqueue. Disposing it cancels the request, and
 * every callback first checks whether the request is canceled. Errors thrown after completion go
 * to RxJavaPlugins instead of the observer.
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
import tv.athena.http.api.callback.ICallback

internal class CallbackObservable<T>(private val request: IRequest<T>) : Observable<IResponse<out T>>() {

    override fun subscribeActual(observer: Observer<in IResponse<out T>>) {
        val callbackObserver = CallbackObserver(request, observer)
        // onSubscribe runs before enqueue so that the subscriber holds the Disposable before any
        // callback can arrive.
        observer.onSubscribe(callbackObserver)
        request.enqueue(callbackObserver)
    }

    private class CallbackObserver<T>(private val request: IRequest<*>, private val observer: Observer<in IResponse<out T>>)
        : Disposable, ICallback<T> {
        /**
         * Set once onComplete is sent, so a failure after that goes to RxJavaPlugins.
         */
        private var done: Boolean = false

        override fun onResponse(response: IResponse<T>) {
            if (request.isCanceled()) {
                return
            }
            try {
                observer.onNext(response)
                done = true
                observer.onComplete()
            } catch (t: Throwable) {
                if (done) {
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

        override fun onError(request: IRequest<T>, e: Throwable) {
            if (request.isCanceled()) {
                return
            }
            try {
                observer.onError(e)
            } catch (t: Throwable) {
                // If the observer's onError itself throws, fatal errors are rethrown. Otherwise
                // both errors reach RxJavaPlugins together.
                Exceptions.throwIfFatal(t)
                RxJavaPlugins.onError(CompositeException(e, t))
            }

        }

        override fun dispose() {
            request.cancel()
        }

        override fun isDisposed(): Boolean {
            return request.isCanceled()
        }
    }
}
