package tv.athena.http.api.annotations

/**
 * 请求体：String(JSON或纯文本)、JSONObject/JSONArray、ByteArray、ByteString或File
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Body
