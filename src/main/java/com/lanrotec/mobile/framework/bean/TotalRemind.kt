package com.lanrotec.mobile.framework.bean

/**
 * Single integer status, 0 by default.
 */
class TotalRemind(var status: Int = 0)
