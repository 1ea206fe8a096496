/* Stand-in for the Hiido SDK (see HiidoSDK): the content of a statistics report. */
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The values put, in their order, as key=value pairs. */
    @Override
    public String toString() {
        return values.toString();
    }
}
