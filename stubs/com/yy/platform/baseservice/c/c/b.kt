/* Stand-in for the YY service SDK: the result of a (un)subscribe. */
package com.yy.platform.baseservice.c.c

class b(val a: String, val b: Int)
