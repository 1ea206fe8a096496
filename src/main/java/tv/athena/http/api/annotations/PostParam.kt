package tv.athena.http.api.annotations

/**
 * 指定请求的表单数据参数值（multipart/form-data编码）
 * 可以与POST请求方式联用
 *
 * @param name 表单数据参数名称
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParam(val name: String)
