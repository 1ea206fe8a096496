/*
 * Stand-in for kotlinx-coroutines 0.x's internal resumeCancellable (under the name `aj.a` the
 * first commit's copies of its intrinsics call; 0.x cannot be had with a current compiler): resumes
 * the coroutine through its dispatcher, as kotlinx-coroutines 1.x's intercepted continuation does.
 */
package kotlinx.coroutines.experimental

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume

object aj {
    @JvmStatic
    fun <T> a(continuation: Continuation<T>, value: T) = continuation.intercepted().resume(value)
}
