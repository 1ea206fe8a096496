package tv.athena.core.result

import android.content.Intent

/**
 * Returning true from handleResult consumes the result so later callbacks never see it; data is
 * never null.
 */
interface ResultCallback {

    /**
     * 释放
     */
    fun release()

    /**
     * 处理回调结果
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent
     * @return Boolean
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
