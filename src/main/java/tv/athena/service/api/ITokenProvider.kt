package tv.athena.service.api

/**
 * Given to the installed service via ServiceManager.setTokenProvider.
 */
interface ITokenProvider {

    /**
     * Returns the token for the given app id.
     *
     * @param appId The app id
     * @return The token value
     */
    fun getToken(appId: Long): String
}
