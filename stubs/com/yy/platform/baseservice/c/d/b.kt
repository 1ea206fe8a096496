/* Stand-in for the YY service SDK: one rpc answer (context, code, description, server, function, bytes, headers). */
package com.yy.platform.baseservice.c.d

class b(val a: String, val b: Int, val c: String, val d: String, val e: String, val g: ByteArray, val h: Map<String, String>)
