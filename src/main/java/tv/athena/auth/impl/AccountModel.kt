/*
 * Keeps the signed-in account in memory and mirrors a last-used account in private
 * SharedPreferences, whose file name gets the app id appended in debug builds. getAutoLoginAccount
 * reads that file once and caches the result. setLastAccount writes to both the cache and the
 * file, and updateUserInfo refreshes name and avatar in both places for the current user.
 * RuntimeInfo.context must be set before any preference access.
 */
package tv.athena.auth.impl

import android.content.Context
import android.net.Uri
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.hide.IAuthModel
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.RuntimeInfo

internal object AccountModel : IAuthModel {

    /**
     * Login state comes only from this account's userId, with 0 meaning logged out; setAccount
     * replaces it whole.
     */
    private var currentAccount = Account.Builder().build()

    override val uid: Long
        get() = currentAccount.userId

    override val account: Account
        get() = currentAccount

    override fun setAccount(account: Account) {
        currentAccount = account
    }

    /**
     * Any nonzero uid counts as logged in, negative ones included; authState is kept separately
     * and is not consulted here.
     */
    override val isLoggedIn: Boolean
        get() = uid != 0L

    override var authState = AuthState.NOTLOGIN

    private val prefsName: String
        get() = if (RuntimeInfo.debug) "auth_AccountInfo${AuthImpl.appId}" else "auth_AccountInfo"

    /**
     * Cache of the preference-backed account, also replaced directly by setLastAccount, so later
     * reads never go back to disk once it holds an id.
     */
    private var storedAccount = Account.Builder().build()

    // true once the stored account has been read from the preferences
    private var storedAccountLoaded = false

    /**
     * Read once, when the object is first used, which already needs RuntimeInfo.context. lastUid
     * keeps this value even after setLastAccount stores a different id.
     */
    private val defaultUid = getAutoLoginAccount().userId

    override val lastUid: Long
        get() = defaultUid


    private var lastValidAccount = Account.Builder().build()

    override val lastAccount: Account
        get() {
            // With no valid account set, this falls back to the stored account. If that also lacks
            // an id, the fallback runs again on every read.
            if (lastValidAccount.hasUserId().not()) {
                lastValidAccount = getAutoLoginAccount()
            }
            return lastValidAccount
        }

    override fun setLastAccount(info: Account) {
        storedAccount = info
        // newUser is always written as false. headUrl and the product's enum name are stored as
        // strings so getAutoLoginAccount can parse them back. apply() writes in the background,
        // but storedAccount is already updated above.
        RuntimeInfo.context!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putLong(Account.userIdKey, info.userId)
                .putString(Account.nameKey, info.name)
                .putBoolean(Account.newUserKey, false)
                .putString(Account.headUrlKey, info.headUrl.toString())
                .putString(Account.thirdPartyProductKey, info.thirdPartyProduct.name)
                .putBoolean(Account.autoLoginKey, info.autoLogin)
                .apply()
    }

    /**
     * Updates are dropped unless someone is logged in and userId matches the current account.
     */
    fun updateUserInfo(userId: Long, nickName: String, headerUrl: String) {
        if (isLoggedIn.not()) {
            return
        }
        if (userId != currentAccount.userId) {
            return
        }
        if (currentAccount.name != nickName || currentAccount.headUrl.toString() != headerUrl) {
            currentAccount = Account.Builder(currentAccount)
                    .withName(nickName)
                    .withHeadUrl(Uri.parse(headerUrl))
                    .build()
        }
        //更新已登录的信息
        val lastAccount = getAutoLoginAccount()
        // The stored copy is checked on its own, so a stale saved name or avatar is rewritten even
        // when memory already matched; doing so also resets its newUser flag to false.
        if (lastAccount.name != nickName || lastAccount.headUrl.toString() != headerUrl) {
            setLastAccount(Account.Builder(lastAccount)
                    .withName(nickName)
                    .withHeadUrl(Uri.parse(headerUrl))
                    .build())
        }
    }

    override fun getAutoLoginAccount(): Account {
        // The file is read only while the cache has no id and no read has happened. After one
        // read, even an empty result is kept, so a missing entry causes no repeated disk access.
        if (storedAccount.userId == 0L && !storedAccountLoaded) {
            val context = RuntimeInfo.context!!
            val preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

            val userId = preferences.getLong(Account.userIdKey, 0)
            val builder = Account.Builder()

            // A stored id of 0 or less, including the default 0 when the key is absent, gives an
            // empty account without reading the other keys.
            if (userId > 0) {
                builder.userId = userId
                builder.name = preferences.getString(Account.nameKey, "")
                builder.newUser = preferences.getBoolean(Account.newUserKey, false)
                builder.headUrl = Uri.parse(preferences.getString(Account.headUrlKey, ""))
                // valueOf throws IllegalArgumentException if the stored name matches no
                // ThirdPartyProduct constant.
                builder.thirdPartyProduct = ThirdPartyProduct.valueOf(preferences.getString(Account.thirdPartyProductKey, ThirdPartyProduct.NONE.name))
                builder.autoLogin = preferences.getBoolean(Account.autoLoginKey, false)
            }
            storedAccount = builder.build()
            storedAccountLoaded = true
        }
        return storedAccount
    }

    /**
     * Accounts without a user id are ignored, so lastValidAccount never returns to empty once set.
     */
    override fun setAutoLoginAccount(account: Account) {
        if (account.hasUserId()) {
            lastValidAccount = account
        }
    }
}
