/*
 * Maps a stream of IResponse values to their bodies, passing subscription, errors and completion
 * straight through.
 */
package tv.athena.httpadapter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import tv.athena.http.api.IResponse

internal class UnwrapObservable<T>(private var upstream: Observable<IResponse<T>>) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        upstream.subscribe(UnwrapObserver(observer))
    }

    private class UnwrapObserver<R>(private val downstream: Observer<in R>) : Observer<Any> {
        /**
         * Upstream items arrive as Any and are cast back to IResponse.
         */
        override fun onNext(response: Any) {
            emitValue(response as IResponse<R>)
        }

        override fun onSubscribe(d: Disposable) {
            downstream.onSubscribe(d)
        }

        fun emitValue(response: IResponse<R>) {
            // A null body throws NullPointerException out of onNext. CallbackObservable and
            // SyncObservable both catch it and route it to onError.
            downstream.onNext(response.getBody()!!)
        }

        override fun onError(t: Throwable) {
            try {
                // If downstream onError throws, fatal errors are rethrown and others reach
                // RxJavaPlugins together with the original error.
                downstream.onError(t)
            } catch (inner: Throwable) {
                Exceptions.throwIfFatal(inner)
                RxJavaPlugins.onError(CompositeException(t, inner))
            }
        }

        override fun onComplete() {
            downstream.onComplete()
        }

    }
}
