package tv.athena.share.impl.wechat

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.SystemShare

/**
 * The app carries no SDK of these apps: their shares go through the system share sheet.
 */
class WeChatShare(product: ShareProduct) : SystemShare(product)
class WeChatMoments(product: ShareProduct) : SystemShare(product)
class WeChatFavorite(product: ShareProduct) : SystemShare(product)
