package tv.athena.http.api.annotations

/**
 * 支持多文件上传
 * 类型为List<Part>
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PartList(val mediaType: String = "multipart/mixed")
