/* Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): sends metrics, caching unsent ones in a folder. */
package com.yy.hiidostatis.defs.controller;

import com.yy.hiidostatis.inner.util.http.MetricsHttpEncryptUtil;

import java.io.File;

public class HttpSendController {
    private final MetricsHttpEncryptUtil httpUtil;
    private final File cacheDir;

    public HttpSendController(MetricsHttpEncryptUtil httpUtil, File cacheDir, int maxCount, int retryTimes) {
        this.httpUtil = httpUtil;
        this.cacheDir = cacheDir;
    }
}
