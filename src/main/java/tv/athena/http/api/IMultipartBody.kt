package tv.athena.http.api

import java.io.File

/**
 * MultipartBody 上传文件的封装类
 */
interface IMultipartBody {

    /**
     * The empty companion lets extension functions be declared on IMultipartBody.Companion.
     */
    companion object

    /**
     * return ContentType
     *
     * @return String
     */
    val contentType: String

    /**
     * return partName
     *
     * @return String
     */
    val partName: String

    /**
     * return fileName
     *
     * @return String?
     */
    val fileName: String?

    /**
     * return file
     *
     * @return File
     */
    val file: File
}
