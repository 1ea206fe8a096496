/*
 * Supplies IAuthService through AxisBuilder, building a new AuthServiceImpl on every
 * buildAxisPoint call.
 */
package tv.athena.auth.api

import tv.athena.auth.impl.AuthServiceImpl
import tv.athena.core.axis.AxisBuilder

class `IAuthService$$AxisBinder` : AxisBuilder<IAuthService> {
    override fun buildAxisPoint(clazz: Class<IAuthService>): IAuthService {
        return AuthServiceImpl()
    }
}
