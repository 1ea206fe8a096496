package tv.athena.platform.components

import android.content.Intent
import android.support.v4.app.FragmentActivity
import tv.athena.core.result.ResultCallback
import tv.athena.core.result.ResultDispatcher

/**
 * Base activity of the app's screens: activity results are handed to the callbacks registered with
 * setResultCallback (share and login handlers), which are released with the activity.
 */
open class AeFragmentActivity : FragmentActivity() {

    private val resultDispatcher: ResultDispatcher = ResultDispatcher.create()

    fun setResultCallback(callback: ResultCallback) {
        resultDispatcher.register(callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!resultDispatcher.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        resultDispatcher.release()
        super.onDestroy()
    }
}
