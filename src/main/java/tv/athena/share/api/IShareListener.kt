package tv.athena.share.api

/**
 * Receives the outcome of a share request started through IShare.share().
 */
interface IShareListener {

    /**
     * 分享成功
     *
     * @param product 分享的产品
     **/
    fun onSuccess(product: ShareProduct)

    /**
     * 分享失败
     *
     * @param product 分享的产品
     * @param result 展示失败的具体原因
     **/
    fun onFailure(product: ShareProduct, result: ShareFailResult)
}
