package tv.athena.http.api.annotations

/**
 * 批量指定表单参数，类型为Map<String, String>
 * 可以与POST请求方式联用
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParamMap
