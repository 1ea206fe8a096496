package tv.athena.http.api.annotations

/**
 * 发送ＨＡＳＨＭＡＰ类型的查询参数，存入的是String类型的查询参数
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryMap
