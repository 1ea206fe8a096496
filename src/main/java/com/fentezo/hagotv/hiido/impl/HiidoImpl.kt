/*
 * Implements IHiido by forwarding events, statistic content, counters and return codes to the
 * HiidoSDK singleton, and by reading device identifiers from it. init hands setup to HiidoManager.
 * Every SDK call is wrapped so that any Throwable is logged and swallowed: identifier getters fall
 * back to an empty string, and report methods return without signalling failure. The map-based
 * event overload converts its entries into a Property and then goes through reportEvent, which
 * logs a readable summary before reporting.
 */
package com.fentezo.hagotv.hiido.impl

import android.content.Context
import android.text.TextUtils
import com.fentezo.hagotv.hiido.HiidoManager
import com.fentezo.hagotv.hiido.api.IHiido
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.config.BasicConfig
import tv.athena.klog.api.KLog

class HiidoImpl : IHiido {

    companion object {


    }

    override fun init(context: Context?) {
        HiidoManager.initialize(context)
    }

    /**
     * Logs first, so the event appears in the log even when the SDK call then fails.
     */
    override fun sendEventStatistic(value: Long, eventId: String, label: String) {
        KLog.info("HIidoImpl", "eventId = %s, label = %s ", eventId, label)
        try {
            HiidoSDK.instance().reportTimesEvent(value, eventId, label)
        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)
        }
    }

    /**
     * Example: {"a" to "x", "b" to 3, "c" to true, "" to 1} keeps a as a string and b as 3.0. c is
     * dropped because it is neither a String nor a Number, and the empty key is skipped.
     */
    override fun sendEventStatistic(value: Long, eventId: String, label: String, properties: Map<String, Any>) {
        val property = Property()
        for ((key, item) in properties) {
            if (TextUtils.isEmpty(key) || item == null) continue
            when (item) {
                is String -> {
                    property.putString(key, item)
                }
                is Double -> {
                    property.putDouble(key, item)
                }
                is Number -> {
                    property.putDouble(key, item.toDouble())
                }
            }
        }
        // When no entry survived, no event is reported at all, not even one without properties.
        if (property.size() > 0) {
            sendEventStatistic(value, eventId, label, property)
        }
    }

    override fun sendEventStatistic(value: Long, eventId: String, label: String, properties: Property) {
        reportEvent(value, eventId, label, properties)
    }

    /**
     * Reports the event with a null label.
     */
    override fun sendEventStatistic(value: Long, eventId: String) {
        KLog.info("HIidoImpl", "eventId = $eventId")
        try {
            HiidoSDK.instance().reportTimesEvent(value, eventId, null)
        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)
        }
    }

    override fun sendStatisticContent(act: String, content: Any) {
        try {
            // The exception thrown for a wrong content type is caught just below, so callers only
            // get a log line, never the error.
            if (content is StatisContent) {
                HiidoSDK.instance().reportStatisticContent(act, content)
            } else {
                throw IllegalArgumentException("type of content is not com.yy.hiidostatis.api.StatisContent")
            }
        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)
        }
    }

    override fun getHdid(): String {
        try {
            // Without an app context, or when the SDK throws, an empty string is returned. getMac
            // and getDeviceId follow the same pattern.
            if (BasicConfig.getInstance().appContext != null) {
                return HiidoSDK.instance().getHdid(BasicConfig.getInstance().appContext)
            }
        } catch (t: Throwable) {
            KLog.error("HiidoSDK getHdid ", t.message.orEmpty(), t)
        }
        return ""
    }

    override fun getMac(): String {
        try {
            if (BasicConfig.getInstance().appContext != null) {
                return HiidoSDK.instance().getMac(BasicConfig.getInstance().appContext)
            }
        } catch (t: Throwable) {
            KLog.error("HiidoSDK getMac ", t.message.orEmpty(), t)
        }
        return ""
    }

    override fun getDeviceId(): String {
        try {
            if (BasicConfig.getInstance().appContext != null) {
                return HiidoSDK.instance().getDeviceId(BasicConfig.getInstance().appContext)
            }
        } catch (t: Throwable) {
            KLog.error("HiidoSDK getHiidoId ", t.message.orEmpty(), t)
        }
        return ""
    }

    /**
     * Property may be null, in which case formatEvent logs only the event id and label.
     */
    private fun reportEvent(value: Long, eventId: String, label: String, property: Property?) {
        try {
            KLog.info("HIidoImpl", formatEvent(eventId, label, property))
            HiidoSDK.instance().reportTimesEvent(value, eventId, label, property)

        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)
        }

    }

    private fun formatEvent(eventId: String, label: String, property: Property?): String {
        return if (property != null) {
            // The property part is logged through connectedPropertys, and the SDK still receives
            // the Property object itself.
            String.format("event id: %s >> label id: %s >> property: %s", eventId, label, property.connectedPropertys)
        } else {
            String.format("event id: %s >> label id: %s", eventId, label)
        }
    }

    /**
     * Parameters are logged before the try, so the attempt is recorded even if reportCount fails.
     * reportMatrixReturnCode below works the same way with reportReturnCode.
     */
    override fun reportMatrixCount(sCode: Int, uri: String, countName: String, count: Long) {
        KLog.info("HIidoImpl", "reportMatrixCount() called with: sCode = [" + sCode + "], uri = [" + uri + "], countName = [" + countName + "], count = [" + count + "]")
        try {
            HiidoSDK.instance().reportCount(sCode, uri, countName, count)

        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)

        }
    }

    override fun reportMatrixReturnCode(sCode: Int, uri: String, timeConsumption: Long, retCode: String) {
        KLog.info("HIidoImpl", "reportMatrixReturnCode() called with: sCode = [" + sCode + "], uri = [" + uri + "], timeConsumption = [" + timeConsumption + "], retCode = [" + retCode + "]")
        try {
            HiidoSDK.instance().reportReturnCode(sCode, uri, timeConsumption, retCode)
        } catch (t: Throwable) {
            KLog.error("HIidoImpl", t.message.orEmpty(), t)
        }
    }

}
