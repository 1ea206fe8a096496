/*
 * Exposes the service configuration object through getConfig.
 */
package tv.athena.service.api

interface ISvcService {
    fun getConfig() : ISvcConfig
}
