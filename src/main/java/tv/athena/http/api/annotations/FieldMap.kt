package tv.athena.http.api.annotations

/**
 * 批量指定以x-www-form-urlencoded格式提交的表单项，类型为Map<String, String>
 * 可以与POST请求方式联用
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMap
