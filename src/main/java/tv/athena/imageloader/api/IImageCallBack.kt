package tv.athena.imageloader.api

/**
 * Description : image load call back
 */

interface IImageCallBack<T> {

    /**
     * Receives the loaded resource.
     */
    fun onSuccess(result: T)

    /**
     * Failure carries no cause or error drawable.
     */
    fun onFailure()

}
