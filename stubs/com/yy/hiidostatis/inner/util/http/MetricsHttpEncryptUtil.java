/* Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): the encrypted HTTP channel to the metrics host. */
package com.yy.hiidostatis.inner.util.http;

public class MetricsHttpEncryptUtil {
    private final String host;
    private final String url;

    public MetricsHttpEncryptUtil(String host, String url) {
        this.host = host;
        this.url = url;
    }
}
