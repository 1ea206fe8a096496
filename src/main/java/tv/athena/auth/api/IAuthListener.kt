package tv.athena.auth.api

/**
 * A failure carries an AuthFailResult, and a success carries the affected Account.
 */
interface IAuthListener {

    fun onLoginFailed(failResult: AuthFailResult)

    fun onLoginSucceeded(account: Account)

    fun onLogoutFailed(failResult: AuthFailResult)


    fun onAuthSucceeded(account: Account)
}
