package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 域名转换接口
 */
interface IDns {

    /**
     * lookup 域名转换
     *
     * @param hostname 域名
     *
     * @return List<InetAddress> IP地址列表
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>
}
