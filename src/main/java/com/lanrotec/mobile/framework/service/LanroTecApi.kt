/*
 * Declares HTTP endpoints for the athena http client: each method posts a raw string body and
 * yields an Observable of CommonResult. Methods come in pairs, one aimed at a test host and one
 * ending in Prod aimed at the production host, so callers choose the member of the pair by
 * environment.
 */
package com.lanrotec.mobile.framework.service

import com.fentezo.hagotv.framework.bean.CommonResult
import com.lanrotec.mobile.framework.bean.PlugIndexInfo
import com.lanrotec.mobile.framework.bean.PushInfo
import io.reactivex.Observable
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.Post

interface LanroTecApi {

    @Post(url = "http://api-test.chatservice.example/pluginPlf/findPluginPackages")
    fun findPluginPackages(@Body name: String): Observable<CommonResult<PlugIndexInfo>>

    /**
     * traceId and sign go in the query string while the body carries the payload.
     */
    @Post(url = "https://xpush-api-test.pushservice.example/mobpush/updateToken")
    fun updatePushToken(@GetParam("traceId") traceId: String, @GetParam("sign") sign: String,
                        @Body name: String): Observable<CommonResult<PushInfo>>

    @Post(url = "http://api.chatservice.example/pluginPlf/findPluginPackages")
    fun findPluginPackagesProd(@Body name: String): Observable<CommonResult<PlugIndexInfo>>

    @Post(url = "https://xpush-api.pushservice.example/mobpush/updateToken")
    fun updatePushTokenProd(@GetParam("traceId") traceId: String, @GetParam("sign") sign: String,
                        @Body name: String): Observable<CommonResult<PushInfo>>
}
