package tv.athena.core.event

/**
 * Static front for EventCenter; observers need MethodMarker methods and a matching "$$SlyBinder"
 * class.
 */
class EventBus {
    companion object {
        /**
         * 发布一个事件消息
         * @param message EventMessage
         */
        fun post(message: EventMessage) {
            EventCenter.post(message)
        }

        /**
         * 注册一个事件监听对象
         * @param observer Any
         */
        fun register(observer: Any): Boolean {
            return EventCenter.register(observer)
        }

        /**
         * 反注册事件监听对象
         * @param observer Any
         */
        fun unregister(observer: Any): Boolean {
            return EventCenter.unregister(observer)
        }
    }
}
