package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The builder class to generate a task
 * @param mHeavyFunction to execute the actual heavy task in task thread
 */
class TaskBuilder<out T>(private val mHeavyFunction: (CoroutineScope) -> (T)) {

    companion object {
        @JvmField
        val uiContext: CoroutineContext = Dispatchers.Main
        @JvmField
        val commonPool: CoroutineContext = Dispatchers.Default
    }

    private var onError: ((Throwable) -> Unit)? = null
    private var onResponse: ((T) -> Unit)? = null
    /**
     * Callbacks run on the UI context and the task on the common pool unless changed.
     */
    private var responseContext: CoroutineContext = uiContext
    private var taskContext: CoroutineContext = commonPool
    private var errorContext: CoroutineContext = uiContext

    fun setResponseContext(contextType: CoroutineContext): TaskBuilder<T> {
        responseContext = contextType
        return this
    }

    fun setTaskContext(contextType: CoroutineContext): TaskBuilder<T> {
        taskContext = contextType
        return this
    }

    /**
     * The error function when any exception occurred during the execution of the task
     * @param onError error function, default is null which results in throwing the exception in the UI thread
     */
    fun onError(onError: (e: Throwable) -> Unit): TaskBuilder<T> {
        this.onError = onError
        return this
    }

    /**
     * The result function after the task execution
     * @param onResponse result function, default is null which means the result is ignored
     */
    fun onResponse(onResponse: (T?) -> Unit): TaskBuilder<T> {
        this.onResponse = onResponse
        return this
    }

    fun execute(): TaskHandle {
        return executeAfter(0)
    }

    /**
     * time is the delay in milliseconds before the heavy function starts.
     */
    fun executeAfter(time: Long): TaskHandle {
        var job: Job? = null
        try {
            job = GlobalScope.launch(taskContext) {
                // The body runs only while the job is still active.
                if (isActive) {
                    // execute() passes 0, so there is no wait; cancelling during the delay ends
                    // the job before the heavy function runs.
                    delay(time)
                    try {
                        // The heavy function gets this coroutine's scope, so it can check isActive
                        // itself.
                        val result = mHeavyFunction(this)
                        onResponse?.let {
                            // The callback runs in its own coroutine on responseContext, not on
                            // the task thread.
                            GlobalScope.launch(responseContext) { it(result) }
                        }
                    } catch (e: Exception) {
                        // Without onError, the exception is rethrown in a coroutine on the UI
                        // context.
                        onError?.let {
                            GlobalScope.launch(errorContext) { it(e) }
                        }
                                ?: GlobalScope.launch(uiContext) { throw e }
                    }
                }
            }
        } catch (e: Exception) {
            this.onError?.let {
                GlobalScope.launch(errorContext) { it(e) }
            }
                    ?: GlobalScope.launch(uiContext) { throw e }
        }
        return TaskHandle(job)
    }
}
