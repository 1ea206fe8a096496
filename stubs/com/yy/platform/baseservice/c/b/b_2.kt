/* Stand-in for the YY service SDK: the result of a bind. */
package com.yy.platform.baseservice.c.b

class b_2(val a: String, val b: Int, val c: String, val d: Map<String, String>)
