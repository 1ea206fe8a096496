/*
 * Starts a suspend lambda, with or without a receiver, by creating an unintercepted coroutine
 * bound to the completion and passing it to aj.a with Unit.
 */
package kotlinx.coroutines.experimental.b

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.experimental.aj

object a {

    /** 创建协程并交给 aj.a 以 Unit 启动 */
    @JvmStatic
    fun <T> (suspend () -> T).a(
            completion: Continuation<T>
    ) {
        aj.a(createCoroutineUnintercepted(completion), Unit)
    }

    /**
     * Receiver variant: the receiver is bound into the created coroutine.
     */
    @JvmStatic
    fun <R, T> (suspend R.() -> T).a(
            receiver: R,
            completion: Continuation<T>
    ) {
        aj.a(createCoroutineUnintercepted(receiver, completion), Unit)
    }
}
