package tv.athena.auth.api.event

import tv.athena.core.event.BaseEvent

/**
 * Posted last in a successful login, after the account is saved and the listener called.
 */
class LoginSuccessEvent(private val uid: Long) : BaseEvent {
}
