/*
 * Offers an activity result to each registered callback in registration order, stopping at the
 * first one that handles it. release() releases every callback and then forgets them all.
 */
package tv.athena.core.result

import android.content.Intent

internal class ResultDispatcherImpl : ResultDispatcher {
    private val callbacks: MutableList<ResultCallback> = mutableListOf()

    override fun register(callback: ResultCallback) {
        // A callback equal to one already present is ignored.
        if (callbacks.contains(callback).not())
            callbacks.add(callback)
    }

    override fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        callbacks.forEach {
            // Null data becomes an empty Intent because handleResult takes a non-null one.
            val handled = it.handleResult(requestCode, resultCode, data ?: Intent())
            if (handled) return true
        }
        return false
    }

    override fun release() {
        callbacks.forEach {
            it.release()
        }
        callbacks.clear()
    }
}
