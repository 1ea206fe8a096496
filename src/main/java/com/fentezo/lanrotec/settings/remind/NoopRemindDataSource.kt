/*
 * Implements RemindDataSource with no behaviour: clear is empty and the other methods keep the
 * interface's empty defaults.
 */
package com.fentezo.lanrotec.settings.remind

class NoopRemindDataSource : RemindDataSource {

    companion object Factory {
        fun create(): NoopRemindDataSource {
            return NoopRemindDataSource()
        }
    }

    override fun clear() {
    }
}
