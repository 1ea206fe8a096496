/*
 * Factory that AxisRegistry loads by name to build a service, or null.
 */
package tv.athena.core.axis

interface AxisBuilder<T> {
    fun buildAxisPoint(clazz: Class<T>): T?
}
