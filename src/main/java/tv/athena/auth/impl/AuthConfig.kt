/*
 * Holds the settings gathered through chained IAuthConfig calls, each of which returns this same
 * object. On init it creates the login core and starts AuthImpl with those settings. The setters
 * must run before init, since init reads the values only once.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.AuthCore
import tv.athena.auth.api.AuthStore
import tv.athena.auth.api.IAuthConfig
import tv.athena.auth.api.hide.IAuthModel
import tv.athena.auth.impl.callback.AuthCoreCallback
import tv.athena.util.RuntimeInfo

internal object AuthConfig : IAuthConfig {
    private var appId = ""
    private var loginLength = ""
    private var language = "en-ww"
    /**
     * Fixed, with no setter. It goes to AuthImpl.init as appType and from there to AuthLogCallback
     * as statId.
     */
    private var appType = 50132
    override fun setAppId(appId: String): IAuthConfig {
        this.appId = appId
        return this
    }

    override fun setAppKey(language: String): IAuthConfig {
        this.language = language
        return this
    }

    override fun setAppSecret(loginLength: String): IAuthConfig {
        this.loginLength = loginLength
        return this
    }

    /**
     * Creates the login core, installs AccountModel, then initialises AuthImpl, which starts auto
     * login from the stored account; returns whether the core exists.
     */
    override fun init(): Boolean {
        val authCore = AuthCore.a(RuntimeInfo.context, appId, language, AuthCoreCallback())
        AuthStore.setModel(AccountModel)
        AuthImpl.init(appId, authCore, loginLength, appType)
        return authCore != null
    }

}
