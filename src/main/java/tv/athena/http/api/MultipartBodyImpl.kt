/*
 * Holds one file upload part: its content type, part name, optional file name and file.
 * IHttpService reads each value back unchanged through IMultipartBody's read-only properties.
 */
package tv.athena.http.api

import java.io.File

class MultipartBodyImpl(
    private val mContentType: String,
    private val mName: String,
    private val mFileName: String?,
    private val mFile: File
) : IMultipartBody {

    override val contentType: String
        get() = mContentType

    override val partName: String
        get() = mName

    override val fileName: String?
        get() = mFileName

    override val file: File
        get() = mFile
}
