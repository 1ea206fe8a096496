package com.lanrotec.mobile.framework.common

/**
 * Holds one piece of data handed from a data source to its screen.
 */
class DataHolder<T> {
    var data: T? = null
}
