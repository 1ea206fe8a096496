/*
 * Static facade over a swappable IAuthModel that reads and writes the current, last and auto-login
 * accounts and the login state. While no model is set, writes are dropped and reads return 0,
 * false, an empty Account or NOTLOGIN.
 */
package tv.athena.auth.api

import tv.athena.auth.api.hide.IAuthModel

object AuthStore {

    fun setModel(model: IAuthModel?) {
        this.model = model
    }

    private var model: IAuthModel? = null

    @JvmStatic
    fun getUserId(): Long {
        return model?.uid ?: 0L
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        return model?.isLoggedIn ?: false
    }

    /**
     * 存储account
     */
    @JvmStatic
    fun saveAccount(account: Account) {
        model?.setAccount(account)
    }

    /**
     * 获取当前的account数据
     */
    @JvmStatic
    fun getAccount(): Account {
        // The empty fallback has userId 0 and autoLogin false, so its isValid is false.
        return model?.account ?: Account.Builder().build()
    }

    /**
     * 更新 account
     */
    @JvmStatic
    fun updateAccount(account: Account){
        // Writes the auto-login account, which getRemoteAccount reads back.
        model?.setAutoLoginAccount(account)
    }

    /**
     * 保存上次账号数据
     */
    @JvmStatic
    fun clearAccount(account: Account) {
        // Stores the given account as the last account through setLastAccount; nothing is removed
        // here.
        model?.setLastAccount(account)
    }

    @JvmStatic
    fun getLoginTime(): Long {
        // Reads the model's lastUid, or 0 when no model is set.
        return model?.lastUid ?: 0
    }

    /**
     * 获取上一次登录数据
     */
    @JvmStatic
    fun getLocalAccount(): Account {
        // A missing model or account yields an empty Account.
        return model?.lastAccount ?: Account.Builder().build()
    }

    @JvmStatic
    fun getRemoteAccount(): Account {
        return model?.getAutoLoginAccount() ?: Account.Builder().build()
    }

    @JvmStatic
    fun getAuthState(): AuthState {
       return model?.authState ?: AuthState.NOTLOGIN
    }

}
