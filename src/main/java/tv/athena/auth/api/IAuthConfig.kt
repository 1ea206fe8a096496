/*
 * Sets app id, key and secret in a fluent chain; init returns a Boolean.
 */
package tv.athena.auth.api

interface IAuthConfig {
    fun setAppId(appId: String): IAuthConfig

    fun init(): Boolean
    fun setAppKey(appKey: String): IAuthConfig
    fun setAppSecret(appSecret: String): IAuthConfig
}
