/* Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): where one app key's statistics and metrics go. */
package com.yy.hiidostatis.inner;

public class AbstractConfig {
    private final String metricsHost;
    private final String urlAddress;

    public AbstractConfig(String metricsHost, String urlAddress) {
        this.metricsHost = metricsHost;
        this.urlAddress = urlAddress;
    }

    public String getMetricsHost() {
        return metricsHost;
    }

    public String getUrlAddress() {
        return urlAddress;
    }
}
