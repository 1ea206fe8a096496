/*
 * Event posted once a login completes, carrying the logged-in user id.
 */
package tv.athena.auth.api.event

import tv.athena.core.event.EventMessage

class LoginSuccessEvent(private val uid: Long) : EventMessage {
}
