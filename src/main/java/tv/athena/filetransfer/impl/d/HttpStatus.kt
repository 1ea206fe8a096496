/*
 * Counts only 200–299 as success; TaskScheduler uses it to tell failure from completion.
 */
package tv.athena.filetransfer.impl.d

internal object HttpStatus {
    /**
     * 是否http正常协议状态码，[200, 300)
     */
    fun isSuccess(httpStatusCode:Int) = httpStatusCode in 200..299
}
