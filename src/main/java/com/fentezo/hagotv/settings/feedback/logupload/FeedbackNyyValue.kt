/*
 * Builds the value sent in the "nyy" form field of the feedback upload. createFeedbackNyyValue
 * copies a FeedbackData into a Data object, which also gathers app version, device and network
 * details. MessageCodec encodes that Data to a string, which is stored with the appId. toString
 * then wraps appId, sign and the encoded data into one object-style string.
 */
package com.fentezo.hagotv.settings.feedback.logupload

import android.os.Build
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.VersionUtil

class FeedbackNyyValue {
    internal var appId: String
    internal var sign: String = ""
    internal var data: String

    internal constructor(appId: String, data: String) {
        this.appId = appId
        this.data = data
    }

    /**
     * Built by hand, not by a serializer: appId and sign go inside quotes, but data is appended
     * as-is. For example, appId "a" with data {"x":1} gives
     * {"appId":"a","sign":"","data":{"x":1}}. Every call also logs the result at debug level.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{")
            .append("\"appId\":\"")
            .append(appId)
            .append("\",")
            .append("\"sign\":\"")
            .append(sign)
            .append("\",")
            .append("\"data\":")
            .append(data)
            .append("}")
        KLog.d(TAG, "FeedbackNyyValue:$sb")
        return sb.toString()
    }

    /**
     * reportType is fixed to "UFB". Version, device and network fields are read when the object is
     * constructed, so they describe the moment it was built.
     */
    internal class Data {
        var reportType: String = "UFB"
        var productVer: String = ""
        var uid: String = ""
        var vendor: String? = null
        var phoneType: String? = null
        var osVer: String? = null
        var guid: String = ""
        var networkState: String = ""
        var marketChannel: String = ""
        var serviceProvider = ""
        var yyId: String = ""
        var feedback: String = ""
        var contactInfo: String = ""

        /**
         * The two-argument form fixes uid and yyId to "0" and guid and marketChannel to "". A null
         * feedback or contactInfo becomes "".
         */
        constructor(
            feedback: String?,
            contactInfo: String?
        ) {
            // RuntimeInfo.getContext() must already be non-null, or the !! throws a
            // NullPointerException here; the other constructor has the same requirement.
            productVer = VersionUtil.getLocalVersion(RuntimeInfo.getContext()!!).versionName
            uid = "0"
            vendor = Build.MANUFACTURER
            phoneType = Build.MODEL
            osVer = Build.VERSION.RELEASE
            guid = ""
            networkState = NetworkUtils.getNetworkState(RuntimeInfo.getContext()!!)
            marketChannel = ""
            serviceProvider = NetworkUtils.getServiceProvider(RuntimeInfo.getContext()!!)
            yyId = "0"
            this.feedback = ""
            this.contactInfo = ""
            if (feedback != null) {
                this.feedback = feedback
            }
            if (contactInfo != null) {
                this.contactInfo = contactInfo
            }

        }

        /**
         * First sets the same defaults as the two-argument form, then replaces each with any
         * non-null argument. Only null is checked, so an empty uid "" still replaces "0".
         */
        constructor(
            feedback: String?,
            contactInfo: String?,
            yyId: String?,
            uid: String?,
            guid: String?,
            marketChannel: String?
        ) {
            productVer = VersionUtil.getLocalVersion(RuntimeInfo.getContext()!!).versionName
            this.uid = "0"
            vendor = Build.MANUFACTURER
            phoneType = Build.MODEL
            osVer = Build.VERSION.RELEASE
            this.guid = ""
            networkState = NetworkUtils.getNetworkState(RuntimeInfo.getContext()!!)
            this.marketChannel = ""
            serviceProvider = NetworkUtils.getServiceProvider(RuntimeInfo.getContext()!!)
            this.yyId = "0"
            this.feedback = ""
            this.contactInfo = ""
            if (feedback != null) {
                this.feedback = feedback
            }
            if (contactInfo != null) {
                this.contactInfo = contactInfo
            }
            if (yyId != null) {
                this.yyId = yyId
            }
            if (uid != null) {
                this.uid = uid
            }
            if (guid != null) {
                this.guid = guid
            }
            if (marketChannel != null) {
                this.marketChannel = marketChannel
            }
        }
    }

    companion object {
        internal val TAG = "FeedbackNyyValue"

        /**
         * Copies FeedbackData into Data and encodes it with MessageCodec. sign is left as "". A
         * null encoding result throws at the !!.
         */
        fun createFeedbackNyyValue(feedbackData: FeedbackData): FeedbackNyyValue {
            val feedback = feedbackData.feedbackMsg
            val contactInfo = feedbackData.contactInfo
            val yyId = feedbackData.yyId
            val uid = feedbackData.uid
            val guid = feedbackData.guid
            val marketChannel = feedbackData.marketChannel
            // FeedbackData fields are all non-null Strings, so every default set by this
            // constructor is overwritten by the passed value.
            val data =
                Data(feedback, contactInfo, yyId, uid, guid, marketChannel)
            val appId = feedbackData.appId
            val dataStr = MessageCodec.encode(data)
            return FeedbackNyyValue(appId, dataStr!!)
        }

    }
}
