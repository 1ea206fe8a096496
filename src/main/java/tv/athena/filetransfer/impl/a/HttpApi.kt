/*
 * Declares the HTTP calls for streaming downloads and multipart uploads; TaskScheduler builds an
 * implementation of it through IHttpService.create.
 */
package tv.athena.filetransfer.impl.a

import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.MultipartBodyImpl
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url
import java.io.InputStream

interface HttpApi {
    @Get
    fun fetchStream(@Url url: String): IRequest<InputStream>

    /**
     * The caller passes the complete Range header value as start.
     */
    @Get
    fun fetchStreamRange(@Url url: String, @Header(name = "Range") start: String): IRequest<InputStream>

    /**
     * Each part becomes one multipart body, and params go into the post parameter map; the
     * response body is read as a String.
     */
    @Post
    fun uploadFile(@Url url: String,
                   @PartList parts: List<MultipartBodyImpl>,
                   @PostParamMap params: HashMap<String, String>): IUpLoadRequest<String>
}
