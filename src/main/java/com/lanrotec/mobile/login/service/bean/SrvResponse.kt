package com.lanrotec.mobile.login.service.bean

import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult

/*
 * 请求响应
 */
data class SrvResponse(
    val resp: MessageResult<ChannelInfo>?,
    val errorCode: ServiceFailResult?, val ex: java.lang.Exception?
) {
}
