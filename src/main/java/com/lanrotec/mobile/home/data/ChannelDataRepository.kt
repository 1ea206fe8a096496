package com.lanrotec.mobile.home.data

/**
 * Only clear is overridden, so every other call never invokes its callback.
 */
class ChannelDataRepository : ChannelDataSource {

    companion object Factory {
        /**
         * Builds a new instance on every call.
         */
        fun create(): ChannelDataRepository = ChannelDataRepository()
    }

    override fun clear() {

    }
}
