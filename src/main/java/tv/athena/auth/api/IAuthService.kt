/*
 * Exposes the configuration object that takes app credentials.
 */
package tv.athena.auth.api

interface IAuthService {
    fun getAuthConfig(): IAuthConfig
}
