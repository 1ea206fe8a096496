/*
 * Event AuthImpl posts after a kick-out logout, holding the user id and description.
 */
package tv.athena.auth.api.event

import tv.athena.core.event.EventMessage

class KickOutEvent(private val uid: Long, private val description: String) : EventMessage
