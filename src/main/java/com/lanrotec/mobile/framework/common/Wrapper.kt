package com.lanrotec.mobile.framework.common

/**
 * The result of a request that carries no data: a request that succeeded hands one on.
 */
class Wrapper<T>
