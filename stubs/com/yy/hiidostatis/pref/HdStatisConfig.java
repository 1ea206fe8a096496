/*
 * Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): the configuration of each app
 * key, made once per key; the hosts are placeholders, nothing is sent to them.
 */
package com.yy.hiidostatis.pref;

import com.yy.hiidostatis.inner.AbstractConfig;

import java.util.HashMap;
import java.util.Map;

public class HdStatisConfig {
    private static final Map<String, AbstractConfig> CONFIGS = new HashMap<>();

    public static synchronized AbstractConfig getConfig(String appKey) {
        AbstractConfig config = CONFIGS.get(appKey);
        if (config == null) {
            config = new AbstractConfig("https://metrics.hiido.example/", "https://hlog.hiido.example/c.gif");
            CONFIGS.put(appKey, config);
        }
        return config;
    }
}
