package com.lanrotec.mobile.framework.bean

import tv.athena.core.event.EventMessage

/**
 * Asks the page with this name (a route such as "/home/shareToChannel") to close itself.
 */
class ClosePageEvent(val pageName: String) : EventMessage
