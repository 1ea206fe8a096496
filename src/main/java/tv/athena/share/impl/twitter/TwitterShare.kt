package tv.athena.share.impl.twitter

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * The app carries no SDK of these apps: their shares go through the system share sheet.
 */
class TwitterShare(product: ShareProduct) : SystemShare(product)
