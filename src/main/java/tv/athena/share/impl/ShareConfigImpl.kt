/*
 * Registers ShareManager with the share facade and holder when init runs, then returns false.
 */
package tv.athena.share.impl

import tv.athena.share.api.IShareConfig

object ShareConfigImpl : IShareConfig {

    override fun init(): Boolean {
        ShareManager.register()
        return false
    }
}
