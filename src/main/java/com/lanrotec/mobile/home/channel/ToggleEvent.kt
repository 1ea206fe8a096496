package com.lanrotec.mobile.home.channel

import tv.athena.core.event.IEvent

/**
 * Event that carries only the on/off flag in enabled.
 */
class ToggleEvent(val enabled: Boolean): IEvent
