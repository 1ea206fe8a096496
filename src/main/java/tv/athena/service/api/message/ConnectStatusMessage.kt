/*
 * Event message carrying a connection status, held privately.
 */
package tv.athena.service.api.message

import tv.athena.core.event.EventMessage
import tv.athena.service.api.ConnectStatus

class ConnectStatusMessage constructor(
    private val status : ConnectStatus
) : EventMessage {
}
