package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineScope

/**
 * Creates a builder of a new task
 * @param heavyFunction the heavy function to execute
 */
fun <T> builder(heavyFunction: (CoroutineScope) -> T): TaskBuilder<T> {
    // Nothing runs until execute() or executeAfter() is called on the builder.
    return TaskBuilder(heavyFunction)
}
