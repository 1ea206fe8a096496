package tv.athena.config.manager.event

import tv.athena.core.event.EventMessage

/** The refresh alarm went off: the config centre fetches the config again. */
class RefreshConfigEvent : EventMessage
