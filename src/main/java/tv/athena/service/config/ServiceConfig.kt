/*
 * Singleton that stores the values set by the with-methods and passes them to ServiceImpl.init
 * when init runs, so the setters have to come first. init always returns true.
 */
package tv.athena.service.config

import tv.athena.service.api.ISvcConfig

object ServiceConfig : ISvcConfig {
    private var appId : Long = 0
    private var serverIp : String = ""
    private var httpPort : Int = 80
    private var areaCode : String = ""
    /**
     * No setter exists, so init always passes 50132.
     */
    private var serverPort : Int = 50132
    /**
     * Both header maps start empty, and nothing here adds to them before init passes them on.
     */
    private val clientHeaders: MutableMap<String, String> = mutableMapOf()
    private val serverHeaders: MutableMap<String, String> = mutableMapOf()

    override fun withAppId(appId: Long): ISvcConfig {
        this.appId = appId
        return this
    }

    override fun withAreaCode(areaCode: String): ISvcConfig {
        return setAreaCode(areaCode)
    }

    /**
     * Returns the concrete ServiceConfig rather than ISvcConfig; withAreaCode delegates here.
     */
    fun setAreaCode(areaCode: String) : ServiceConfig{
        this.areaCode = areaCode
        return this
    }

    override fun withServerIp(serverIp: String): ISvcConfig {
        this.serverIp = serverIp
        return this
    }

    override fun withHttpPort(httpPort: Int): ISvcConfig {
        this.httpPort = httpPort
        return this
    }

    override fun init(): Boolean {
        ServiceImpl.init(appId, areaCode, serverIp, httpPort, clientHeaders, serverHeaders, serverPort)
        return true
    }
}
