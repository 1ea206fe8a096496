package tv.athena.http.api.annotations

/**
 * 指定请求的查询参数名称，参数就通过参数值设置
 * 可以与GET请求方式联用
 *
 * @param name 查询参数名称
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GetParam(val name: String)
