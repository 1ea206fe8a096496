package tv.athena.share.impl.twitter

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * No SDK of these apps is in the build: their shares go through the system share sheet.
 */
class TwitterShare(product: ShareProduct) : SystemShare(product)
