/*
 * Returns the shared AuthConfig object as the service configuration; initialize does nothing.
 */
package tv.athena.auth.impl

import tv.athena.auth.api.IAuthConfig
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.AxisInitializer

class AuthServiceImpl : IAuthService, AxisInitializer {

    override fun initialize() {
    }

    override fun getAuthConfig(): IAuthConfig = AuthConfig
}
