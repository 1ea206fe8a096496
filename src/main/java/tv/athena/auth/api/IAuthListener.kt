package tv.athena.auth.api

/**
 * A failure carries an AuthFailResult, and a success carries the affected Account.
 */
interface IAuthListener {

    fun onLoginFailed(failResult: AuthFailResult)

    fun onLoginSucceeded(account: Account)

    fun onLogoutFailed(failResult: AuthFailResult)


    /**
     * The login SDK's user is bound to the service; a listener added with passive true logs in to
     * the app server now and completes the login with AuthManager.updateUserInfo.
     */
    fun onAuthSucceeded(account: Account)
}
