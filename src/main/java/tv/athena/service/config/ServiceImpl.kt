/*
 * Connects the athena IService interface to one object obtained from YYServiceCore.a and held in
 * core, through which binding, RPC calls, broadcast subscriptions and token supply all pass. init
 * must run first: it registers this object with ServiceManager, creates core, and installs metrics
 * reporting, default headers and route arguments. Until then every core?. call is skipped and no
 * callback fires. Each operation wraps the caller's callback in a handler that fills null result
 * fields with "", -1 or empty collections and turns failures into ServiceFailResult. Connection
 * changes are posted on EventBus, and a change to CONNECTED re-registers the listeners that post
 * incoming data as events.
 */
package tv.athena.service.config

import android.os.Bundle
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.b_2
import com.yy.platform.baseservice.c_2
import com.yy.platform.baseservice.d_2
import java.nio.charset.Charset
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.MessageResult
import tv.athena.service.api.ServiceCallInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceManager
import tv.athena.service.api.message.ConnectStatusMessage
import tv.athena.service.api.message.ServiceRawRequest
import tv.athena.service.api.message.ServiceRequest
import tv.athena.service.api.hide.IService
import tv.athena.service.config.log.LogConfig
import tv.athena.util.RuntimeInfo
import tv.athena.util.monitor.ReportMonitor
import tv.athena.util.stats.TaskDispatcher

/**
 * A singleton, so its state is shared by every caller, and calling init again replaces both core
 * and appId.
 */
object ServiceImpl : IService {

    /**
     * Null until init assigns it, so calls made before init do nothing and their callbacks are
     * never invoked.
     */
    private var core: b_2? = null

    /**
     * Starts as UNKNOWN and changes only inside the status handler that init installs.
     */
    private var connectStatus: ConnectStatus = ConnectStatus.UNKNOWN

    override fun getConnectStatus(): ConnectStatus {
        return connectStatus
    }

    /**
     * Overwritten by init and read by the metrics and listener handlers each time they run, so
     * reports use whatever value is current at that moment.
     */
    private var appId = 50132
    /**
     * This is the first argument of every ReportMonitor call in sendMessage, and nothing in this
     * object assigns it after this initializer.
     */
    private var reportAppId = 50132
    fun init(
        uid: Long,
        areaCode: String,
        serverIp: String,
        port: Int,
        defaultHeaders: MutableMap<String, String>,
        defaultRouteArgs: MutableMap<String, String>,
        appId: Int
    ) {
        // This object is registered before core exists, so any call routed here before core is
        // assigned is skipped.
        ServiceManager.setService(this)
        // Stored before core is built, so the handlers created below already see the new value.
        this.appId = appId
        core =
            YYServiceCore.a(
                RuntimeInfo.getAppContext(),
                uid,
                areaCode,
                object : com.yy.platform.baseservice.b.c {
                    // Builds a fresh LogConfig on every call.
                    override fun a(): com.yy.platform.baseservice.b.b? {
                        return createConfig()
                    }

                    fun createConfig(): LogConfig {
                        return LogConfig()
                    }

                    override fun b(): com.yy.platform.baseservice.b.a? {
                        // An empty serverIp yields null; otherwise the returned object's a() and
                        // b() give back the serverIp and port passed to init.
                        return if (serverIp.isNotEmpty()) {
                            object : com.yy.platform.baseservice.b.a {
                                override fun a(): String {
                                    return serverIp
                                }

                                override fun b(): Int {
                                    return port
                                }
                            }
                        } else {
                            null
                        }
                    }
                },
                object : c_2.a {
                    override fun a(i: Int) {
                        // Codes from 0 up to BINDED.status are used directly as an index into
                        // ConnectStatus.values(), so 0 gives the first declared constant; negative
                        // or larger codes map to UNKNOWN.
                        val connectStatus = if (i <= ConnectStatus.BINDED.status && i >= 0) {
                            ConnectStatus.values()[i]
                        } else {
                            ConnectStatus.UNKNOWN
                        }
                        // Repeated reports of the same status change nothing: no listener refresh
                        // and no event.
                        if (this@ServiceImpl.connectStatus != connectStatus) {
                            this@ServiceImpl.connectStatus = connectStatus
                            // Listeners are refreshed before the event is posted, so subscribers
                            // reacting to CONNECTED find them already registered.
                            if (this@ServiceImpl.connectStatus == ConnectStatus.CONNECTED) {
                                refreshUnicastListener()
                                refreshBroadcastListener()
                            }
                            EventBus.post(
                                ConnectStatusMessage(this@ServiceImpl.connectStatus)
                            )
                        }
                    }
                }
            )
        // Each report is sent under the key it arrives with and, when appId is positive, sent
        // again under appId. With appId 0 or below, only the first report is made.
        core?.setHiidoMetricsApi(object : c_2.e {
            override fun a(key: Int, uri: String, countName: String, time: Long) {
                TaskDispatcher.reportCount(key, uri, countName, time)
                if (this@ServiceImpl.appId > 0) {
                    TaskDispatcher.reportCount(this@ServiceImpl.appId, uri, countName, time)
                }
            }

            override fun a(key: Int, uri: String, time: Long, code: String) {
                TaskDispatcher.reportReturnCode(key, uri, time, code)
                if (this@ServiceImpl.appId > 0) {
                    TaskDispatcher.reportReturnCode(this@ServiceImpl.appId, uri, time, code)
                }
            }

            override fun a(
                key: String?,
                counter: Map<String, Int>?,
                value: Map<String, Long>?,
                logInfo: Map<String, String>?
            ) {
                // Counter values are copied into a new mutable map. A null key becomes "" and null
                // maps become empty maps, and the second report passes appId as a decimal string,
                // so appId 7 gives "7".
                val intCounter = mutableMapOf<String, Int>()
                counter?.forEach {
                    intCounter[it.key] = it.value.toInt()
                }
                TaskDispatcher.reportStatisticContent(key ?: "", intCounter, value ?: emptyMap(), logInfo ?: emptyMap())
                if (this@ServiceImpl.appId > 0) {
                    TaskDispatcher.reportStatisticContent(this@ServiceImpl.appId.toString(), intCounter, value ?: emptyMap(), logInfo ?: emptyMap())
                }
            }
        })
        // Both maps are the caller's own objects, filled in place by the helpers below before
        // being handed to core.
        core?.setDefaultHeaders(
            fillDefaultHeaders(defaultHeaders)
        )
        core?.setDefaultRouteArgs(
            fillDefaultRouteArgs(defaultRouteArgs)
        )
    }

    /**
     * The appId string is sent as UTF-8 bytes, and the outcome reaches bindCallback only through
     * the handler below.
     */
    override fun bind(uid: Long, appId: String, bindCallback: IBindCallback) {
        core?.bind(uid, appId.toByteArray(Charset.forName("utf-8")), object : d_2.a<com.yy.platform.baseservice.c.b.b_2> {
            override fun a(requestId: Int, result: com.yy.platform.baseservice.c.b.b_2?) {
                // Runs before onBindSuccess, and each successful bind installs a new force-unbind
                // handler wrapping the latest bindCallback.
                registerForceUnbindListener(bindCallback)
                // Missing fields default to "", -1, "" and an empty map, so onBindSuccess is
                // reached even when result is null.
                bindCallback.onBindSuccess(
                    ServiceCallInfo(
                        result?.a ?: "",
                        result?.b ?: -1,
                        result?.c ?: "",
                        result?.d ?: emptyMap()
                    )
                )
            }

            override fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?) {
                KLog.e("ServiceImpl", "bind fail requestId: $requestId, sdkcode: $resultCode serCode:$seqCode", e)
                // For bind failures the third field is always 0 and the message is always empty.
                bindCallback.onBindFail(ServiceFailResult(resultCode, seqCode, 0, ""), e)
            }
        })
    }

    override fun unbind(unbindCallback: IUnbindCallback) {
        core?.unBind(object : d_2.a<com.yy.platform.baseservice.c.g.b> {
            // Null result fields are passed on as "", -1 and "" respectively.
            override fun a(resultCode: Int, result: com.yy.platform.baseservice.c.g.b?) {
                unbindCallback.onUnbindResult(
                    result?.a ?: "", result?.b ?: -1, result?.c ?: ""
                )
            }

            override fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?) {
                KLog.e("ServiceImpl", "unbind fail requestId: $requestId, sdkcode: $resultCode serCode:$seqCode", e)
                unbindCallback.onUnbindFail(ServiceFailResult(resultCode, seqCode, 0, ""), e)
            }
        })
    }

    /**
     * Serializes message as protobuf, sends it with a retry list in the options bundle, and
     * reports request and response to ReportMonitor under a trace id. On success the reply is
     * parsed into the instance supplied by callback.get().
     */
    override fun <T : MessageNano> sendMessage(
        context: String,
        serverName: String,
        funcName: String,
        message: MessageNano,
        clientHeader: Map<String, String>,
        callback: IMessageCallback<T>
    ) {
        val option = Bundle()
        // Three equal entries under the "retrystrategy" key, built fresh for each call.
        option.putIntegerArrayList("retrystrategy", defaultRetryStrategy())
        // Made from the current time, serverName and funcName, so server "user" and func "get" at
        // time 1000 give "1000_user_get".
        val traceId = System.currentTimeMillis().toString() + "_" + serverName + "_" + funcName
        ReportMonitor.request(reportAppId, "${serverName}_$funcName", traceId)
        core?.rpcCall(
            com.yy.platform.baseservice.c.d.a(
                context,
                serverName,
                funcName,
                MessageNano.toByteArray(message),
                "protobuf",
                null,
                clientHeader,
                null
            ),
            option,
            object : d_2.a<com.yy.platform.baseservice.c.d.b> {
                override fun a(requestId: Int, result: com.yy.platform.baseservice.c.d.b?) {
                    // A second id for the unpack step, built the same way but at reply time and
                    // reported under the name suffixed with _Ath_UnPack.
                    val unPackRequestId = System.currentTimeMillis().toString() + "_" + serverName + "_" + funcName
                    try {
                        ReportMonitor.request(reportAppId, "${serverName}_${funcName}_Ath_UnPack", unPackRequestId)
                        val msg = callback.get()
                        // A null result or missing payload is parsed from an empty byte array
                        // rather than failing.
                        val parsedMessage = MessageNano.mergeFrom(msg, result?.g ?: ByteArray(0))
                        callback.onMessageSuccess(
                            MessageResult(
                                result?.a ?: "",
                                result?.b ?: -1,
                                result?.c ?: "",
                                result?.d ?: "",
                                result?.e ?: "",
                                parsedMessage,
                                result?.h ?: emptyMap()
                            )
                        )
                        // Both ids are closed with "0" only after onMessageSuccess returns.
                        ReportMonitor.response(reportAppId, unPackRequestId, "0")
                        ReportMonitor.response(reportAppId, traceId, "0")
                    } catch (e: InvalidProtocolBufferNanoException) {
                        KLog.e("ServiceImpl", "unpack fail", e)
                        ReportMonitor.response(reportAppId, unPackRequestId, "UnPackFail")
                        ReportMonitor.response(reportAppId, traceId, "UnPackFail")
                        callback.onMessageFail(
                            ServiceFailResult(
                                0,
                                0,
                                ServiceFailResult.ErrorCodes.defaultCode,
                                "Parse message fail.msg: $message"
                            ),
                            e
                        )
                    }
                }

                override fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?) {
                    KLog.e("ServiceImpl", "requestId: $requestId, resultCode: $resultCode seqCode:$seqCode", e)
                    // Only the trace id is closed here, as resultCode_seqCode, so codes 3 and 12
                    // give "3_12".
                    ReportMonitor.response(reportAppId, traceId, "${resultCode}_$seqCode")
                    callback.onMessageFail(ServiceFailResult(resultCode, seqCode, 0, ""), e)
                }
            }
        )
    }

    override fun subscribeGroupType(
        groupList: ArrayList<GroupType>,
        callback: ISubscribeGroupTypeCallback
    ) {
        // Group order is kept when converting, and success passes on the result's first two fields
        // with "" and -1 as defaults.
        core?.subscribeBroadcast(
            toBroadcastGroups(groupList), object : d_2.a<com.yy.platform.baseservice.c.c.b> {
                override fun a(requestId: Int, result: com.yy.platform.baseservice.c.c.b?) {
                    callback.onSuccess(result?.a ?: "", result?.b ?: -1)
                }

                override fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?) {
                    KLog.e("ServiceImpl", "subscribeBroadcast fail requestId: $requestId, resultCode: $resultCode seqCode_$seqCode", e)
                    callback.onFail(ServiceFailResult(resultCode, seqCode, 0, ""), e)
                }
            }
        )
    }

    override fun unsubscribeGroupType(
        groupList: ArrayList<GroupType>,
        callback: ISubscribeGroupTypeCallback
    ) {
        // Mirrors subscribeGroupType, including the same defaults and fail result, but calls
        // unSubscribeBroadcast.
        core?.unSubscribeBroadcast(
            toBroadcastGroups(groupList), object : d_2.a<com.yy.platform.baseservice.c.c.b> {
                override fun a(requestId: Int, result: com.yy.platform.baseservice.c.c.b?) {
                    callback.onSuccess(result?.a ?: "", result?.b ?: -1)
                }

                override fun a(requestId: Int, resultCode: Int, seqCode: Int, e: Exception?) {
                    KLog.e("ServiceImpl", "unsubscribeBroadcast fail requestId: $requestId, resultCode: $resultCode seqCode_$seqCode", e)
                    callback.onFail(ServiceFailResult(resultCode, seqCode, 0, ""), e)
                }
            }
        )
    }

    override fun setTokenProvider(tokenProvider: ITokenProvider) {
        // The provider's value is cast to String and returned as UTF-8 bytes each time core asks
        // with an appId.
        core?.setTokenProvider(object : c_2.g {
            override fun a(appId: Long): ByteArray? {
                val token = tokenProvider.getToken(appId) as String
                return token.toByteArray(Charset.forName("utf-8"))
            }
        })
    }

    private fun fillDefaultHeaders(defaultHeaders: MutableMap<String, String>): MutableMap<String, String> {
        // Only missing or empty entries are filled, so {"language":"en"} keeps its language and
        // gains only a country from LocaleUtil.
        if (defaultHeaders["country"].isNullOrEmpty()) {
            defaultHeaders["country"] = tv.athena.util.LocaleUtil.getCountry()
        }
        if (defaultHeaders["language"].isNullOrEmpty()) {
            defaultHeaders["language"] = tv.athena.util.LocaleUtil.getLanguage()
        }
        return defaultHeaders
    }

    private fun fillDefaultRouteArgs(defaultRouteArgs: MutableMap<String, String>): MutableMap<String, String> {
        // A missing or empty setselector is filled with the same LocaleUtil country used for
        // headers.
        if (defaultRouteArgs["setselector"].isNullOrEmpty()) {
            defaultRouteArgs["setselector"] = tv.athena.util.LocaleUtil.getCountry()
        }
        return defaultRouteArgs
    }

    private fun registerForceUnbindListener(bindCallback: IBindCallback) {
        core?.setForceUnBindListener(object : c_2.b {
            override fun a(appId: Long, version: Int, msg: String?) {
                bindCallback.onBindResult(appId, version, msg ?: "")
            }
        })
    }

    private val unicastListener = object : c_2.f {
        // Counts each message once under sender_appId. A null in the template prints as "null", so
        // sender "s" and appId "7" give uri "s_7" and name "s_7_Unicast". The posted event has
        // nulls replaced by "" or an empty array.
        override fun a(flag: Long, sender: String?, appId: String?, unicastId: String?, msg: ByteArray?) {
            TaskDispatcher.reportCount(this@ServiceImpl.appId, "${sender}_$appId", "${sender}_${appId}_Unicast", 1)
            EventBus.post(
                ServiceRawRequest(
                    flag, sender ?: "", appId ?: "", msg ?: ByteArray(0)
                )
            )
        }
    }

    private val broadcastListener = object : c_2.d {
        // Counts under subGroup_flag, so subGroup 2 and flag 5 give "2_5" and "2_5_Boardcast". The
        // posted ServiceRequest has null strings replaced by "" and a null payload by an empty
        // array.
        override fun a(appId: Long, subGroup: Long, flag: Long, sender: String?, appIdStr: String?, unicastId: String?, msg: ByteArray?) {
            TaskDispatcher.reportCount(this@ServiceImpl.appId, "${subGroup}_$flag", "${subGroup}_${flag}_Boardcast", 1)
            EventBus.post(ServiceRequest(appId, subGroup, flag, sender ?: "", appIdStr ?: "", msg ?: ByteArray(0)))
        }
    }
    private val errorListener = object : c_2.c {
        // Reports each error code as a string return code under "servicepacket_error", ignoring
        // appId and cmdId.
        override fun a(errorCode: Int, appId: String?, cmdId: String?) {
            TaskDispatcher.reportReturnCode(this@ServiceImpl.appId, "servicepacket_error", 1, "$errorCode")
        }
    }

    private fun refreshUnicastListener() {
        // Unregistering first means every CONNECTED transition ends with this same listener object
        // registered once more, whatever was registered before.
        core?.unregistUnicastListener(unicastListener)
        core?.registUnicastListener(unicastListener)
    }

    private fun refreshBroadcastListener() {
        // Same unregister-then-register sequence as the unicast listener, applied to
        // broadcastListener.
        core?.unregistBroadcastListener(broadcastListener)
        core?.registBroadcastListener(broadcastListener)
    }

    private fun toBroadcastGroups(groupList: ArrayList<GroupType>): ArrayList<com.yy.platform.baseservice.d.b> {
        // Builds one entry per GroupType from its group and subgroup ids, so an empty list gives
        // an empty list.
        val broadGroups = arrayListOf<com.yy.platform.baseservice.d.b>()
        groupList.forEach {
            broadGroups.add(com.yy.platform.baseservice.d.b(it.getGroupId(), it.getSubGroupId()))
        }
        return broadGroups
    }

    private fun defaultRetryStrategy(): ArrayList<Int> {
        // A new list each call, so callers cannot share or alter one another's bundle entry.
        val retryStrategy = ArrayList<Int>()
        retryStrategy.add(3000)
        retryStrategy.add(3000)
        retryStrategy.add(3000)
        return retryStrategy
    }
}
