/*
 * Resolves hosts through the given IDns and falls back to the system resolver only when it returns
 * null. An empty list is passed through as is.
 */
package tv.athena.http.interceptor

import okhttp3.Dns
import tv.athena.http.api.IDns
import java.net.InetAddress

class ProxyDns(private val proxyDns: IDns) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        var list = proxyDns.lookup(hostname)
        if (list == null) {
            list = Dns.SYSTEM.lookup(hostname)
        }
        return list
    }
}
