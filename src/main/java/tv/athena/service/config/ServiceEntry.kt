/*
 * Initializer that exposes the ServiceConfig singleton as its configuration; initialize is empty,
 * so it never calls init on that config.
 */
package tv.athena.service.config

import tv.athena.core.axis.AxisInitializer
import tv.athena.service.api.ISvcConfig
import tv.athena.service.api.ISvcService

class ServiceEntry : AxisInitializer, ISvcService {
    override fun getConfig(): ISvcConfig {
        return ServiceConfig
    }

    override fun initialize() {
    }
}
