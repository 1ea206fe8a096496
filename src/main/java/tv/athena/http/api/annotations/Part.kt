package tv.athena.http.api.annotations

/**
 * HTTP请求过程中，一个Multi-part单独部分数据的参数
 * @param mediaType 该部分数据的媒体类型
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Part(val mediaType: String = "multipart/form-data")
