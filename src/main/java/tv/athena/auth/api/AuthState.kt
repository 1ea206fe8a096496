package tv.athena.auth.api

/**
 * Where the current login stands.
 */
enum class AuthState {
    NOTLOGIN, LOGINING, SUCCESS, FAIL
}
