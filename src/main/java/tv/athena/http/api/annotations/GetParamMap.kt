package tv.athena.http.api.annotations

/**
 * 批量指定请求的查询参数，类型为Map<String, String>
 * 可以与GET请求方式联用
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GetParamMap
