/*
 * Event posted last in AuthImpl.logout; it carries no data.
 */
package tv.athena.auth.api.event

import tv.athena.core.event.EventMessage

class LogoutEvent : EventMessage
