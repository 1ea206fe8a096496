/*
 * Keeps a single IShare reference, and each setShare call overwrites it, null included.
 */
package tv.athena.share.impl

import tv.athena.share.api.hide.IShare

object ShareHolder {

    private var share: IShare? = null

    fun setShare(share: IShare?) {
        ShareHolder.share = share
    }
}
