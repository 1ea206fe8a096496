package tv.athena.auth.api

import tv.athena.auth.api.hide.IAuthModel

/** A login state for tests, set by the test itself, in place of the auth service's AccountModel. */
class FakeAuthModel(
    override var uid: Long = 0L,
    override var authState: AuthState = AuthState.NOTLOGIN,
    var remote: Account = Account.Builder().build()
) : IAuthModel {
    override val account get() = remote
    override val isLoggedIn get() = authState == AuthState.SUCCESS
    override val lastAccount get() = remote
    override val lastUid get() = uid
    override fun setLastAccount(account: Account) {}
    override fun setAccount(account: Account) {}
    override fun getAutoLoginAccount() = remote
    override fun setAutoLoginAccount(account: Account) {}
}
