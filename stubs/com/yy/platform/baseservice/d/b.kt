/* Stand-in for the YY service SDK: a broadcast group (group id, sub-group id). */
package com.yy.platform.baseservice.d

class b(val a: Long, val b: Long)
