package tv.athena.share.impl.copy

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * Copy goes through the system share sheet, which offers copying the text.
 */
class CopyShare(product: ShareProduct) : SystemShare(product)
