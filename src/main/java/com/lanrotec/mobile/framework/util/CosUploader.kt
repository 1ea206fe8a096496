/*
 * Uploads a local file to a COS bucket through one of two RxJava pipelines and reports the
 * resulting URL, or an error code, to a ResultCallback. Each pipeline first sends the file suffix
 * to the dhUser service to get a target name, plus a token for photos. It then uploads on a worker
 * thread: photos with one blocking put, other files through a TransferManager task whose callback
 * fetches a token from the service each time it is invoked. Upload outcomes, COS exceptions
 * included, travel down the stream as ordinary items. Mappers turn them into a URL or an
 * MSThrowable, and consumers on the Android main thread call the callback.
 */
package com.lanrotec.mobile.framework.util

import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.PBGetNormalUploadSign
import com.lanrotec.mobile.framework.bean.PBGetSliceUploadSign
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcPbRequester.SvcResultCallBack
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.yy.service.proto.nano.svc.api.model.ChannelInfo
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.MessageCodec
import tv.athena.util.RuntimeInfo
import java.util.concurrent.CountDownLatch

/**
 * COS uploader
 *
 */
object CosUploader {
    private val TAG = this::class.java.simpleName

    /**
     * COS信息
     */
    object CosConfig {
        val appId = "YOUR_COS_APP_ID"
        val region = "eu-moscow"
        /**
         * Both upload paths write into this bucket, through the single PutObjectRequest and
         * through the transfer manager task.
         */
        val bucket = "YOUR_COS_BUCKET"
    }

    /**
     * CosServer 配置
     */
    private val cosConfig = CosXmlServiceConfig.Builder().setAppidAndRegion(CosConfig.appId, CosConfig.region).builder()

    /**
     * COS client
     */
    private val cosXmlClient: CosXmlService = CosXmlService(RuntimeInfo.getAppContext(), cosConfig)

    /** 上传图片文件 */
    fun uploadPhoto(dir: String, srcPath: String, callback: ResultCallback) {

        // The suffix is everything after the last dot, e.g. "/sdcard/a.b/pic.JPG" gives "JPG".
        // With no dot, lastIndexOf is -1, so the whole path becomes the suffix.
        val fileSuffix = srcPath.substring(srcPath.lastIndexOf(".") + 1)
        // Threads: the subscribeOn added by schedulerTransformer moves the initial subscription,
        // and so the token request, onto io. PhotoTokenMapper and the blocking put run on
        // computation, because flatMap subscribes to the inner upload when the mapper emits. The
        // URL mapper and the consumers then run on the main thread.
        Observable.just(fileSuffix)
            .flatMap(UploadTokenMapper(dir))
            .observeOn(Schedulers.computation())
            .flatMap(PhotoTokenMapper(srcPath))
            .compose(schedulerTransformer())
            .map(PhotoUrlMapper)
            .subscribe(PhotoUrlConsumer(callback), PhotoErrorConsumer(callback))
    }

    /** 上传分片文件 */
    fun uploadSliceFile(dir: String, srcPath: String, callback: ResultCallback) {
        val fileSuffix = srcPath.substring(srcPath.lastIndexOf(".") + 1)
        // Same thread layout as uploadPhoto. This path asks only for a file name here, because
        // each token for the sliced upload is fetched later, inside SliceUploadSubscriber.
        Observable.just(fileSuffix)
            .flatMap(FileNameSubscriberMapper(dir))
            .observeOn(Schedulers.computation())
            .flatMap(SliceTokenMapper(srcPath))
            .compose(schedulerTransformer())
            .map(SliceUrlMapper)
            .subscribe(SliceUrlConsumer(callback), SliceErrorConsumer(callback))
    }

    /** 获取指定文件类型的资源名称 */
    private fun getUploadFileName(dir: String, fileSuffix: String): Observable<SvcResponse> {
        // Observable.create defers the work, so the service request is sent when the stream is
        // subscribed, not when this method is called.
        return Observable.create(UploadFileNameSubscriber(fileSuffix, dir))
    }

    /** 获取上传 token */
    private fun genUploadToken(dir: String, fileSuffix: String): Observable<SvcResponse> {
        return Observable.create(UploadTokenSubscriber(fileSuffix, dir))
    }

    /** 分片上传 */
    private fun uploadSlice(fileName: String, srcPath: String): Observable<Any> {
        return Observable.create(SliceUploadSubscriber(fileName, srcPath))
    }

    /** 上传非分片文件 */
    private fun putPhotoObject(fileName: String, srcPath: String, token: String): Observable<Any> {
        return Observable.create(PhotoUploadSubscriber(fileName, srcPath, token))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> schedulerTransformer(): ObservableTransformer<T, T> {
        // One shared instance serves every T. The cast holds because the transformer only changes
        // schedulers and never inspects or replaces items.
        return SchedulerTransformer as ObservableTransformer<T, T>
    }

    /**
     * 获取指定文件类型的资源名称
     */
    private class UploadFileNameSubscriber(
        private val fileSuffix: String,
        private val dir: String
    ) : ObservableOnSubscribe<SvcResponse> {
        override fun subscribe(emitter: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper()
            req.serverName = "dhUser"
            req.funcName = "getUploadFileName"
            val reqPkg = RequestPacket()
            val body = PBGetNormalUploadSign.Req()
            // Only this request lowercases the suffix, so "JPG" is sent as "jpg".
            // UploadTokenSubscriber sends it unchanged.
            body.fileSuffix = fileSuffix.toLowerCase()
            body.dir = dir

            reqPkg.body = MessageCodec.encode(body)

            req.protoInfo = reqPkg
            // The adapter is handed the emitter, so the service reply, or its failure, becomes
            // this Observable's output, which SliceTokenMapper consumes.
            SvcPbRequester.sendRequest(
                req,
                SvcRxAdapter.toRxCallback("getUploadFileName", emitter)
            )
        }
    }

    private class FileNameSubscriberMapper(val dir: String) :
        Function<String, Observable<SvcResponse>> {
        override fun apply(t: String): Observable<SvcResponse> {
            return getUploadFileName(dir, t)
        }
    }

    /**
     * 获取资源上传的token
     */
    private class UploadTokenSubscriber(
        private val fileSuffix: String,
        private val dir: String
    ) : ObservableOnSubscribe<SvcResponse> {
        override fun subscribe(emitter: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper()
            req.serverName = "dhUser"
            req.funcName = "genUploadToken"
            // Unlike the file-name request, this one also sets content. Both otherwise encode the
            // same PBGetNormalUploadSign.Req body.
            req.content = "genUploadToken"
            val reqPkg = RequestPacket()
            val body = PBGetNormalUploadSign.Req()
            body.fileSuffix = fileSuffix
            body.dir = dir

            reqPkg.body = MessageCodec.encode(body)

            req.protoInfo = reqPkg
            SvcPbRequester.sendRequest(
                req,
                SvcRxAdapter.toRxCallback("genUploadToken", emitter)
            )
        }
    }

    /**
     * 根据fileSuffix获取token
     */
    private class UploadTokenMapper(private val dir: String) :
        Function<String, Observable<SvcResponse>> {
        override fun apply(t: String): Observable<SvcResponse> {
            return genUploadToken(dir, t)
        }
    }

    /**
     * 上传图片文件
     */
    private class PhotoTokenMapper(private val srcPath: String) :
        Function<SvcResponse, Observable<Any>> {
        override fun apply(t: SvcResponse): Observable<Any> {
            val pkgPayload = t.resp?.message
            // Only code 0 counts as success. A null response or null message makes the comparison
            // false, so control falls through to the throw.
            if (pkgPayload?.code == 0) {
                val respInfo = Gson().fromJson(pkgPayload.data, PBGetNormalUploadSign.Resp::class.java)
                // The JSON in data supplies both the object name and the token. Both go to the
                // single put request.
                return putPhotoObject(respInfo.fileName, srcPath, respInfo.token)
            }

            // The code is chosen like this: a message with code 7 throws MSThrowable(7). A message
            // whose code is null, or no message at all, gives GetUploadSign_Error.
            throw MSThrowable(
                if (t.resp?.message != null) {
                    t.resp?.message?.code ?: StatusCodes.GetUploadSign_Error
                } else {
                    StatusCodes.GetUploadSign_Error
                },
                "getUploadToken error"
            )
        }
    }

    private object PhotoUrlMapper : Function<Any, String> {
        override fun apply(t: Any): String {
            // Only a PutObjectResult with a 2xx status yields a URL. For example, 204 returns
            // accessUrl, while 304 falls through to Upload_Failed.
            if (t is PutObjectResult) {
                if (t.httpCode in 200..299) {
                    return t.accessUrl
                }
            }

            // Exceptions arrive here as items, because PhotoUploadSubscriber emits them with
            // onNext. Throwing inside map turns them into stream errors for PhotoErrorConsumer.
            if (t is CosXmlClientException) {
                throw MSThrowable(
                    StatusCodes.Upload_Client_Error,
                    "CosXmlClientException: " + t.message
                )
            }

            if (t is CosXmlServiceException) {
                throw MSThrowable(
                    StatusCodes.Upload_Service_Error,
                    "CosXmlServiceException: " + t.httpMessage
                )
            }

            throw MSThrowable(
                StatusCodes.Upload_Failed,
                "upload photo failed"
            )
        }
    }

    private class PhotoUrlConsumer(private val cb: ResultCallback) : Consumer<String> {
        override fun accept(t: String) {
            // 返回的地址不带协议头时补上 https://
            if (t.length > 4 && t.substring(0, 4) != "http") {
                cb.onSuccess("https://$t")
            } else if (t.length > 4) {
                cb.onSuccess(t)
            } else {
                // A URL of four characters or fewer, including an empty one, is reported as
                // Upload_Failed instead of success.
                cb.onError(
                    StatusCodes.Upload_Failed, MSThrowable(
                    StatusCodes.Upload_Failed,
                    "url format is wrong."
                ))
            }
        }
    }

    private class PhotoErrorConsumer(private val cb: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.e(TAG, "request uploadPhoto error: $t")
            // An MSThrowable keeps the code set upstream, such as a service code or
            // Upload_Client_Error. Any other throwable is wrapped with Upload_Failed, keeping its
            // message, or "" if there is none, and its cause.
            if (t is MSThrowable) {
                cb.onError(t.code, t)
            } else {
                val err = MSThrowable(
                    StatusCodes.Upload_Failed,
                    t.message ?: "", t.cause
                )
                cb.onError(StatusCodes.Upload_Failed, err)
            }
        }
    }

    /**
     * 上传文件流
     */
    private class PhotoUploadSubscriber(
        private val fileName: String,
        private val srcPath: String,
        private val token: String
    ) : ObservableOnSubscribe<Any> {
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            val putObjectRequest = PutObjectRequest(CosConfig.bucket, fileName, srcPath)
            putObjectRequest.a("Authorization", token, false)
            try {
                // putObject returns its result directly, so this call blocks the computation
                // thread until the upload ends.
                val putObjectResult = cosXmlClient.putObject(putObjectRequest)
                emitter.onNext(putObjectResult as Any)
                emitter.onComplete()
            } catch (clientException: CosXmlClientException) {
                // Both COS exception types are emitted as normal items and the stream completes,
                // so they reach PhotoUrlMapper rather than onError. Any other exception thrown
                // here escapes subscribe, and Observable.create delivers it as an error.
                emitter.onNext(clientException as Any)
                emitter.onComplete()
                KLog.i(TAG, "CosXmlClientException: %s", clientException.toString())
            } catch (serviceException: CosXmlServiceException) {
                emitter.onNext(serviceException as Any)
                emitter.onComplete()
                KLog.i(TAG, "CosXmlServiceException: %s", serviceException.toString())
            }
        }
    }

    /** 上传分片文件 */
    private class SliceTokenMapper(private val srcPath: String) :
        Function<SvcResponse, Observable<Any>> {
        override fun apply(t: SvcResponse): Observable<Any> {
            val pkgPayload = t.resp?.message
            if (pkgPayload?.code == 0) {
                val respInfo = Gson().fromJson(pkgPayload.data, PBGetNormalUploadSign.Resp::class.java)
                // Only fileName is used from the response. The token for the upload itself comes
                // later, from the callback in SliceUploadSubscriber.
                return uploadSlice(respInfo.fileName, srcPath)
            }

            // Error code selection is the same as in PhotoTokenMapper: the message's non-null
            // code, otherwise GetUploadSign_Error.
            throw MSThrowable(
                if (t.resp?.message != null) {
                    t.resp?.message?.code ?: StatusCodes.GetUploadSign_Error
                } else {
                    StatusCodes.GetUploadSign_Error
                },
                "getSliceUploadFileToken error"
            )
        }
    }

    /**
     * 分片上传
     */
    private class SliceUploadSubscriber(
        private val fileName: String,
        private val srcPath: String
    ) : ObservableOnSubscribe<Any> {
        override fun subscribe(emitter: ObservableEmitter<Any>) {

            // 初始化 TransferConfig
            val transferConfig = TransferConfig.Builder().a()

            // 初始化 TransferManager
            val transferManager = TransferManager(cosXmlClient, transferConfig)

            // The anonymous callback below is handed to the task. Each time the task invokes it,
            // it makes a genMultipartUploadToken request to the service and returns the token from
            // the reply.
            val cosxmlSliceUploadTask: COSXMLUploadTask = transferManager.a(
                CosConfig.bucket, fileName, srcPath, null,
                object : com.tencent.cos.xml.transfer.a.a_2 {

                    override fun a(cosXmlRequest: CosXmlRequest?): String {
                        var uploadId: String? = null

                        var result: PBGetNormalUploadSign.Resp? = null
                        // Both callbacks count this down, so the wait below ends on either success
                        // or failure. On failure result stays null.
                        val answered = CountDownLatch(1)
                        val req = SvcReqWrapper()
                        req.serverName = "dhUser"
                        req.funcName = "genMultipartUploadToken"
                        val reqPkg = RequestPacket()
                        // The request uses the slice Req type, but the reply below is parsed as
                        // PBGetNormalUploadSign.Resp. Only its token is read.
                        val body = PBGetSliceUploadSign.Req()
                        body.fileName = fileName
                        // cosXmlRequest is nullable, so httpMethod is left null when no request is
                        // supplied.
                        body.httpMethod = cosXmlRequest?.a()
                        reqPkg.body = MessageCodec.encode(body)

                        req.protoInfo = reqPkg
                        SvcPbRequester.sendRequest(
                            req, object : SvcResultCallBack<ChannelInfo> {
                                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                                    answered.countDown()
                                    KLog.i(TAG, "get slice sign error: ${result?.toString()}")
                                }

                                override fun onMessageSuccess(rsp: MessageResult<ChannelInfo>) {
                                    // The reply message is cast to ChannelInfo, and its JSON data
                                    // is parsed. The cast has to succeed before countDown can run.
                                    result = Gson().fromJson(
                                        (rsp.message as ChannelInfo).data, PBGetNormalUploadSign.Resp::class.java)
                                    KLog.i(TAG, "get result: ${result?.token}")
                                    answered.countDown()
                                }
                            }
                        )

                        // 阻塞等待签名请求返回
                        answered.await()

                        KLog.i(TAG, "result is : ${result?.token}")
                        uploadId = result?.token

                        return uploadId!!
                    }
                }
            )

            // 设置上传进度回调
            cosxmlSliceUploadTask.setCosXmlProgressListener(object : CosXmlProgressListener {
                override fun onProgress(complete: Long, total: Long) {
                    // The division is done in float to avoid integer truncation: 512 of 2048 bytes
                    // gives 0.25 × 100 = 25%.
                    val progress = (complete * 1.0f / total * 100).toInt()
                    KLog.i(TAG, String.format("${srcPath} slice upload progress = %d%%", progress))
                }
            })

            // 设置返回结果回调
            cosxmlSliceUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                    KLog.i(TAG, "Success: " + result.a())
                    // result is the CosXmlResult that SliceUrlMapper reads accessUrl from. Each
                    // listener emits one item and then completes, so the stream never signals
                    // onError from here.
                    emitter.onNext(result)
                    emitter.onComplete()
                }

                override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                    KLog.i(TAG, "Failed: $clientException${serviceException?.errorMessage}")
                    // The client exception, or else the service exception, is passed on.
                    // SliceUrlMapper maps any item that is not a CosXmlResult to Upload_Failed.
                    emitter.onNext(clientException ?: serviceException ?: request)
                    emitter.onComplete()
                }
            })
        }
    }

    private object SliceUrlMapper : Function<Any, String> {
        override fun apply(t: Any): String {
            // Any item that is not a CosXmlResult becomes Upload_Failed. This includes COS
            // exceptions and the bare request emitted by onFail. The specific client or service
            // codes used on the photo path are not produced here.
            val sliceUploadResult: CosXmlResult = t as? CosXmlResult ?: throw MSThrowable(
                StatusCodes.Upload_Failed,
                "slice upload failed")
            return sliceUploadResult.accessUrl
        }
    }

    private class SliceUrlConsumer(private val cb: ResultCallback) : Consumer<String> {
        override fun accept(t: String) {
            KLog.i(TAG,  "slice result: $t")
            // As for photos, https:// is added only to a url without a scheme.
            cb.onSuccess(if (t.startsWith("http")) t else "https://$t")
        }
    }

    private class SliceErrorConsumer(private val cb: ResultCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.e(TAG,  "request sliceUploadFile error: $t")
            // Codes are passed on exactly as in PhotoErrorConsumer: an MSThrowable keeps its code,
            // and anything else is wrapped as Upload_Failed.
            if (t is MSThrowable) {
                cb.onError(t.code, t)
            } else {
                val err = MSThrowable(
                    StatusCodes.Upload_Failed,
                    t.message ?: "", t.cause
                )
                cb.onError(StatusCodes.Upload_Failed, err)
            }
        }
    }

    private object SchedulerTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            // subscribeOn affects only the upstream subscription, so operators placed before it
            // keep their own observeOn. Everything after this point runs on the main thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
