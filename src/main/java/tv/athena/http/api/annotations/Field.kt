package tv.athena.http.api.annotations

/**
 * 指定以x-www-form-urlencoded格式提交的一个单独表单项参数值
 * 可以与POST请求方式联用
 *
 * @param name 表单项参数名称
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(val name: String)
