package tv.athena.http.api.annotations

/**
 * 请求的完整URL地址，参数类型为String，替代方法注解中的地址
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Url
