/* Stand-in for the YY service SDK: the result of an unbind. */
package com.yy.platform.baseservice.c.g

class b(val a: String, val b: Int, val c: String)
