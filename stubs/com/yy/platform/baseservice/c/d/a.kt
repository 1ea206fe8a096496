/* Stand-in for the YY service SDK: one rpc request (context, server, function, packet bytes, headers). */
package com.yy.platform.baseservice.c.d

class a(
    val context: String,
    val serverName: String,
    val funcName: String,
    val data: ByteArray,
    val protoType: String,
    val routeArgs: Map<String, String>?,
    val headers: Map<String, String>,
    val extra: Any?
)
