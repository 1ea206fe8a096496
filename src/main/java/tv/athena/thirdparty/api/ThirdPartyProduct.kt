/*
 * Lists the third-party platforms, each paired with a string key.
 */
package tv.athena.thirdparty.api

/**
 * 第三方的产品平台
 */
enum class ThirdPartyProduct(val key: String) {
    FACEBOOK("facebook"),
    GOOGLE("google"),
    TWITTER("twitter"),
    INSTAGRAM("instagram"),
    TWITCH("twitch"),
    VK("vk"),
    LINE("line"),
    WECHAT("wechat"),
    WEIBO("weibo"),
    QQ("qq"),
    NONE("");
}
