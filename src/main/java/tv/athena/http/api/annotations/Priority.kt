package tv.athena.http.api.annotations

/**
 * 只支持给接口方法添加该标注使用
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Priority
