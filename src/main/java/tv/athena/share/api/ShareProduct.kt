package tv.athena.share.api

/**
 * Share targets, each with a lowercase string key; SYSTEM is the system share and its key is an
 * empty string.
 */
enum class ShareProduct(val key: String) {
    /** Facebook */
    FACEBOOK("facebook"),
    /** 推特 */
    TWITTER("twitter"),
    /** WhatsApp */
    WHATSAPP("whatsapp"),
    /** VK */
    VK("vk"),
    /** Instagram(ins) */
    INSTAGRAM("instagram"),
    /** Reddit */
    REDDIT("reddit"),
    /** Line */
    LINE("line"),
    /** Messenger */
    MESSENGER("messenger"),
    /** Wechat 好友 */
    WECHAT_FRIENDS("wechat_friends"),
    /** Wechat 朋友圈 */
    WECHAT_MOMENTS("wechat_moments"),
    /** wechat 收藏 */
    WECHAT_FAVORITE("wechat_favorite"),
    /** Sina 微博 */
    WEIBO("weibo"),
    /** QQ 好友 */
    QQ("qq"),
    /** QQ空间 */
    QZONE("qzone"),
    /** 拷贝 */
    COPY("copy"),
    /** 系统分享 */
    SYSTEM(""),
}
