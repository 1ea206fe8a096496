package tv.athena.util.taskexecutor

import kotlinx.coroutines.Job

/**
 * Cancellable handle for the task execution
 */
class TaskHandle {
    /**
     * Null when built with the no-argument constructor; cancel() then does nothing.
     */
    private var job: Job? = null

    constructor()
    constructor(job: Job?) : this() {
        this.job = job
    }

    fun cancel() {
        job?.cancel()
    }

}
