package tv.athena.http.api.annotations

/**
 * 批量指定请求头，类型为Map<String, String>
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderMap
