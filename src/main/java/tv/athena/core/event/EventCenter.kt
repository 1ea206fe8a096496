/*
 * Routes posted events to subscriber objects made by generated "$$SlyBinder" classes. register
 * finds an observer's public @MethodMarker methods and builds one binder per declaring class. It
 * records the binders under the observer in subscriberMap and indexes each binder's Subscriptions
 * by event type in subscriptions. post copies the subscribers for the event's class. It delivers
 * to each one on the posting thread, on the main looper, or on one shared background thread,
 * optionally delayed. unregister drops the observer's binders from both maps.
 */
package tv.athena.core.event

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import tv.athena.annotation.MethodMarker
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 通信中心
 */
object EventCenter : Handler.Callback {
    /**
     * Fair lock: posts share the read lock while they copy their subscribers, and adding or
     * removing subscribers waits for them.
     */
    private val lock = ReentrantReadWriteLock(true)
    /**
     * Maps event class to subscriber to that subscriber's Subscription. A subscriber that lists
     * the same type twice keeps only the last entry.
     */
    private val subscriptions: ConcurrentHashMap<Class<out Any>, HashMap<Subscriber, Subscription>> = ConcurrentHashMap()
    /**
     * Maps an observer to the binders built for it. Having an entry here is what counts as
     * registered.
     */
    private val subscriberMap: ConcurrentHashMap<Any, MutableList<Subscriber>> = ConcurrentHashMap()

    fun post(message: EventMessage) {
        lock.readLock().lock()
        // Lookup uses the exact runtime class, so an event of a subclass does not reach
        // subscribers of its parent type. The subscribers are copied under the read lock and
        // called after it is released, so a handler may register or unregister.
        val subscribers = subscriptions[message.javaClass]?.let { HashMap(it) }
        lock.readLock().unlock()
        subscribers?.let {
            it.entries.forEach {
                val direct = it.value.isDirect()
                val isMainThread = it.value.isMainThread()
                val delay = it.value.getDelayMillis()
                // Every subscriber gets its own Message, and each one carries the same event
                // object.
                val msgClone = Message()
                msgClone.obj = message
                if (direct) {
                    // Direct subscribers run at once on the posting thread.
                    it.key.handlerMessage(msgClone)
                } else {
                    if (isMainThread) {
                        // Messages built with a Runnable are run as that Runnable by the Handler,
                        // so the Callback handleMessage below is not used for them.
                        val m = Message.obtain(mainHandler, Runnable { it.key.handlerMessage(msgClone) })
                        // A delay of zero or less sends at once.
                        if (0L < delay) {
                            mainHandler.sendMessageDelayed(m, delay)
                        } else
                            mainHandler.sendMessage(m)
                    } else {
                        // Every non-direct, non-main subscriber shares one background thread, so
                        // their handlers run one after another in queue order.
                        val m = Message.obtain(ioHandler, Runnable { it.key.handlerMessage(msgClone) })
                        if (0L < delay) {
                            ioHandler.sendMessageDelayed(m, delay)
                        } else
                            ioHandler.sendMessage(m)
                    }
                }
            }
        }
    }

    /**
     * 添加接收器
     * @param subscriber EventCenter.Subscriber
     */
    private fun addSubscriber(subscriber: EventCenter.Subscriber) {
        lock.writeLock().lock()

        subscriber.messages().forEach {
            // A type seen for the first time gets a new inner map, which is stored back here.
            val subscriberMap = subscriptions[it.getEventType()] ?: HashMap<Subscriber, Subscription>()
            subscriberMap[subscriber] = it
            subscriptions[it.getEventType()] = subscriberMap
        }
        lock.writeLock().unlock()

    }

    /**
     * 移除接收器
     * @param subscriber EventCenter.Subscriber
     */
    private fun removeSubscriber(subscriber: EventCenter.Subscriber) {
        lock.writeLock().lock()
        subscriber.messages().forEach {
            // Inner maps stay in place even after their last subscriber is removed.
            val subscriberMap = subscriptions[it.getEventType()]
            subscriberMap?.remove(subscriber)

        }
        lock.writeLock().unlock()
    }

    /**
     * 是否含有观察需要的注解方法
     * @param observer Any
     * @return Boolean
     */
    private fun hasAnnotatedMethods(observer: Any): Boolean {
        var hasAnno = false
        // Only public methods, including inherited ones, are checked.
        observer.javaClass.methods.forEach {
            val anno = it.getAnnotation(MethodMarker::class.java)
            if (null != anno) {
                hasAnno = true
                return@forEach
            }
        }
        return hasAnno
    }

    /**
     * 注册观察者
     * @param observer Any
     */
    fun register(observer: Any): Boolean {
        // An observer already registered, or one with no marked public methods, gives false and
        // nothing changes.
        if (subscriberMap[observer] == null && hasAnnotatedMethods(observer)) {
            val annotatedMethods = observer.javaClass.methods.filter {
                it.getAnnotation(MethodMarker::class.java) != null
            }
            annotatedMethods.map {
                // One binder per declaring class. A subclass that inherits marked methods gets a
                // binder for its parent as well as its own.
                it.declaringClass.name
            }.distinct().forEach {

                try {
                    val binderClazz = Class.forName(it + "\$\$SlyBinder")
                    // The binder's constructor takes the declaring class and EventCenter. Making
                    // it accessible lets non-public constructors be used.
                    val constructor = binderClazz.getDeclaredConstructor(Class.forName(it), EventCenter::class.java)
                    constructor.isAccessible = true
                    val obj = constructor.newInstance(observer, EventCenter)
                    if (obj is Subscriber) {
                        subscriberMap.getOrPut(observer) { ArrayList() }.add(obj)
                        addSubscriber(obj)
                    } else {
                        // A false return midway leaves binders added earlier in place, and
                        // unregister still removes them.
                        return false
                    }

                } catch (e: Exception) {
                    Log.e("SlyBridge", "$observer subscribe sly fail, the reason is ${e.message}")
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * 取消观察者
     * @param observer Any
     */
    fun unregister(observer: Any): Boolean {
        if (subscriberMap[observer] != null) {
            // Every binder made for the observer has its subscriptions removed from each event
            // type it listed.
            subscriberMap.remove(observer)!!.forEach { removeSubscriber(it) }
            return true
        }
        return false
    }

    /**
     * Only plain messages reach this method. It accepts them and does nothing.
     */
    override fun handleMessage(msg: Message): Boolean = true

    /**
     * Delivery options for one event type. direct overrides mainThread and delayMillis.
     */
    class Subscription(private val event: Class<out Any>,
                       private val mainThread: Boolean,
                       private val direct: Boolean,
                       private val delayMillis: Long) {
        fun getEventType(): Class<out Any> = event

        fun isMainThread(): Boolean = mainThread

        fun isDirect(): Boolean = direct

        fun getDelayMillis(): Long = delayMillis
    }

    /**
     * Made by a generated binder. messages lists the event types it handles, and handlerMessage
     * receives a Message whose obj is the event.
     */
    interface Subscriber {

        fun messages(): ArrayList<Subscription>

        fun handlerMessage(msg: Message?)

    }

    /**
     * Started when EventCenter is first initialized, before any handler posts to it.
     */
    private val eventThread: HandlerThread = HandlerThread("SlyBridgeIOThread").apply {
        start()
    }

    private val mainHandler = Handler(Looper.getMainLooper(), this)

    private val ioHandler = Handler(eventThread.looper, this)
}
