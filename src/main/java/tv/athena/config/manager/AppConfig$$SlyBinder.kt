/*
 * Passes each RefreshConfigEvent from EventCenter to AppConfig.onRefreshConfigEvent, which starts
 * another config fetch; any other message is ignored.
 */
package tv.athena.config.manager

import android.os.Message
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.event.EventCenter

/** Connects AppConfig to EventCenter: RefreshConfigEvent, off the main thread. */
class `AppConfig$$SlyBinder` internal constructor(
    private val target: AppConfig,
    private val messageDispatcher: EventCenter
) : EventCenter.Subscriber {
    override fun messages(): ArrayList<EventCenter.Subscription> =
        arrayListOf(EventCenter.Subscription(RefreshConfigEvent::class.java, false, false, 0L))

    override fun handlerMessage(msg: Message?) {
        // Message.obj is a mutable Java field, so Kotlin cannot smart-cast it, and an explicit
        // cast follows the check.
        if (msg?.obj is RefreshConfigEvent) {
            target.onRefreshConfigEvent(msg.obj as RefreshConfigEvent)
        }
    }
}
