/*
 * AxisRegistry calls initialize on a newly built service before caching it.
 */
package tv.athena.core.axis

interface AxisInitializer {
    fun initialize()
}
