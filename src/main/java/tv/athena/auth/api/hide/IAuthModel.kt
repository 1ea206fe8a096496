/*
 * Read-write view of auth state: the current and last account and uid, the login flag, the auth
 * state, and the account kept for auto login.
 */
package tv.athena.auth.api.hide

import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState

interface IAuthModel {
    val uid: Long
    val account: Account
    val isLoggedIn: Boolean
    val authState: AuthState

    val lastAccount: Account
    fun setLastAccount(account: Account)
    fun setAccount(account: Account)
    val lastUid: Long
    /**
     * 获取自动登陆的用户信息
     *
     */
    fun getAutoLoginAccount(): Account
    /**
     * 保存自动登陆的用户信息
     *
     */
    fun setAutoLoginAccount(account: Account)
}
