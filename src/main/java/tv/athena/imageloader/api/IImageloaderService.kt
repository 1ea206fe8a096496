package tv.athena.imageloader.api

import android.content.Context

/**
 * Description : get requestManager by context
 */

interface IImageloaderService {
    /**
     * get requestManager by context
     *
     * @param context context
     */
    fun getRequestManager(context: Context): IRequestManager
}
