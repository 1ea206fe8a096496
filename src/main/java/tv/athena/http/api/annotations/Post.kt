package tv.athena.http.api.annotations

/**
 * 定义一个POST请求。
 *
 * @param value
 *                 一个带有 HTTP 请求方式的 URL 地址的字符串，如POST("http://192.168.1.13:8080/login")
 *                 一个 URL 地址字符串，如POST("/login")
 * @param url 完整的 URL 地址，如POST(url = "https://host/login")
 *
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Post(val value: String = "", val path: String = "", val url: String = "")
