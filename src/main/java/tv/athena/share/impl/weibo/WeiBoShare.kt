package tv.athena.share.impl.weibo

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * The app carries no SDK of these apps: their shares go through the system share sheet.
 */
class WeiBoShare(product: ShareProduct) : SystemShare(product)
