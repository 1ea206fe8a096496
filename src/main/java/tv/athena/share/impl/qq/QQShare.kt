package tv.athena.share.impl.qq

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * The app carries no SDK of these apps: their shares go through the system share sheet.
 */
class QQShare(product: ShareProduct) : SystemShare(product)
class QZoneShare(product: ShareProduct) : SystemShare(product)
