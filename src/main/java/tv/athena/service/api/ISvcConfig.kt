/*
 * Fluent configuration: each with-method returns an ISvcConfig, so setters chain before a final
 * init that reports success.
 */
package tv.athena.service.api

interface ISvcConfig {
    fun withAreaCode(areaCode: String): ISvcConfig

    fun withAppId(appId: Long): ISvcConfig

    fun withServerIp(serverIp : String) : ISvcConfig

    fun withHttpPort(httpPort : Int) : ISvcConfig

    /**
     *  init with cfg
     */
    fun init() : Boolean

}
