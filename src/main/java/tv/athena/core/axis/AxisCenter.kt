package tv.athena.core.axis

class AxisCenter {

    companion object {

        /**
         * 加载服务接口实现类
         * @param T
         * @param serviceInterface Class<T>
         * @return T
         */
        fun <T> getService(serviceInterface: Class<T>): T? {
            // Returns null when no binder class exists or building the service fails.
            return AxisRegistry.getOrCreateService(serviceInterface)
        }

    }
}
