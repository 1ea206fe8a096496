/*
 * Lazily builds one service per interface class and caches it. It loads a class named after the
 * interface's canonical name with the suffix "$$AxisBinder" and asks that class to build the
 * instance. If the instance is an AxisInitializer, it is initialized before caching.
 */
package tv.athena.core.axis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * 注册接口注解表
 */
class AxisRegistry {

    companion object {
        /**
         * ConcurrentHashMap rejects null values, so only services that were actually built get
         * cached.
         */
        private val serviceCache = ConcurrentHashMap<Class<*>, Any?>()

        /**
         * 获取接口实现类
         * @param T
         * @param clazz Class<T>
         * @return T?
         */
        fun <T> getOrCreateService(clazz: Class<T>): T? {
            var service = serviceCache[clazz]
            if (service == null) {
                // Each class object is the lock. The second lookup stops two threads that both
                // missed the cache from both building the service.
                synchronized(clazz) {
                    try {
                        service = serviceCache[clazz]
                        if (service == null) {
                            val newInstance = Class.forName(clazz.canonicalName + "\$\$AxisBinder").newInstance()
                            if (newInstance is AxisBuilder<*>) {
                                service = (newInstance as AxisBuilder<T>).buildAxisPoint(clazz)
                            }
                            if (service is AxisInitializer) {
                                (service as AxisInitializer).initialize()
                            }
                            // If the build returned null, this put throws. The throw is caught
                            // below, null is returned, and the next call tries again.
                            serviceCache[clazz] = service
                        }
                    } catch (e: Exception) {
                        Log.e("AxisCenter", "newInstance Axis Service fail, $e")
                        // A missing binder class, a failed constructor, or a throwing initialize
                        // all give null, and nothing is cached.
                        return null
                    }
                }
            }

            return service as T?
        }
    }
}
