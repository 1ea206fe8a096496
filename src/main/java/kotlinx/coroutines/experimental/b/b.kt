/*
 * Runs suspend lambdas directly on the calling thread by invoking their compiled function form
 * with the completion. A result or a thrown exception goes to the completion unless the body
 * suspended.
 */
package kotlinx.coroutines.experimental.b

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object b {

    /** 在当前线程直接执行协程，未挂起时立即把结果交给 completion */
    @JvmStatic
    fun <T> (suspend () -> T).a(
            completion: Continuation<T>
    ) {
        val value = try {
            (this as Function1<Continuation<T>, Any?>).invoke(completion)
        } catch (e: Throwable) {
            // An exception thrown before the first suspension goes to the completion instead of
            // reaching the caller.
            completion.resumeWithException(e)
            return
        }
        // COROUTINE_SUSPENDED means the body will resume the completion itself, so resuming here
        // would complete it twice.
        if (value !== COROUTINE_SUSPENDED)
            completion.resume(value as T)
    }

    /**
     * Same as above, but the receiver is the first argument of the Function2 form.
     */
    @JvmStatic
    fun <R, T> (suspend R.() -> T).a(
            receiver: R,
            completion: Continuation<T>
    ) {
        val value = try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
        } catch (e: Throwable) {
            completion.resumeWithException(e)
            return
        }
        if (value !== COROUTINE_SUSPENDED)
            completion.resume(value as T)
    }
}
