/*
 * Empty class carrying only the DontProguardClass annotation.
 */
package com.lanrotec.mobile.framework.bean

import com.yy.mobile.framework.utils.DontProguardClass

@DontProguardClass
class PushInfo
