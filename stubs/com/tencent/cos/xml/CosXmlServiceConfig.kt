/*
 * Stand-in for the Tencent COS (cloud object storage) SDK, not served: the members CosUploader
 * calls. Objects go to the file store of the HTTP server stand-in (its /upload), which keeps them
 * on this machine and serves them back at the URL the upload answers with.
 */
package com.tencent.cos.xml

/** Where the objects of one COS app are kept: its app id and region. */
class CosXmlServiceConfig private constructor(val appid: String, val region: String) {

    class Builder {
        private var appid = ""
        private var region = ""

        fun setAppidAndRegion(appid: String, region: String): Builder {
            this.appid = appid
            this.region = region
            return this
        }

        fun builder() = CosXmlServiceConfig(appid, region)
    }
}
