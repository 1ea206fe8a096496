package tv.athena.core.result

import android.content.Intent

/**
 * Hands a result to registered callbacks in registration order until one of them handles it.
 */
interface ResultDispatcher {

    /**
     * 注册回调
     * @param callback ResultCallback
     */
    fun register(callback: ResultCallback)

    /**
     * 派发回调结果
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent
     * @return Boolean
     */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * 释放所有回调
     */
    fun release()

    companion object {

        /**
         * 创建ResultDispatcher
         * @return ResultDispatcher
         */
        fun create(): ResultDispatcher {
            // Each call returns a new dispatcher with its own empty callback list.
            return ResultDispatcherImpl()
        }
    }
}
