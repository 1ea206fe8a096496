/*
 * An event message carrying a single enabled flag for its receivers.
 */
package com.lanrotec.mobile.home.channel

import tv.athena.core.event.EventMessage

class ToggleEvent(val enabled: Boolean): EventMessage
