/*
 * Creates the value once through create under the instance lock and caches it. A null result is
 * not cached, so create runs again on the next get.
 */
package com.lanrotec.mobile.framework.util;

/** 加载值时加同步锁
 */
public abstract class LazyValue<T> {

    private T value;

    /**
     * 返回一个值
     */

    public final T get() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }

    /**
     * 创建值，给子类实现
     */
    protected abstract T create();

}
