/*
 * Holds one user's feedback fields and fills them through the nested Builder. The Builder
 * constructor takes appId, uid and the message, and each setter returns the Builder so calls can
 * be chained. create copies everything into a fresh FeedbackData, which createFeedbackNyyValue
 * later reads.
 */
package com.fentezo.hagotv.settings.feedback.logupload

import android.text.TextUtils

class FeedbackData{

    var feedbackMsg: String = ""
    var appId: String = ""
    var contactInfo: String = ""
    var imagePathlist : List<String>? =null;
    var marketChannel : String = ""
    var guid: String = ""
    var yyId: String = ""
    var uid: String = ""

    class Builder{

        internal var feedbackMsg: String = ""
        internal var appId: String = ""
        internal var contactInfo: String=""
        internal var imagePathlist : List<String>? =null;
        internal var marketChannel : String=""
        internal var guid: String=""
        /**
         * Defaults to "0" here, so a built FeedbackData carries "0" unless setYYId gets a
         * non-empty value, while a FeedbackData made directly keeps "".
         */
        internal var yyId: String="0"
        /**
         * Kept as a Long and turned into its decimal text in create, e.g. 42 becomes "42".
         */
        internal var uid: Long = 0


        /**
         * An empty appId or feedbackMsg leaves the "" default, while uid is always taken.
         */
        constructor(appId: String ,uid: Long,feedbackMsg: String){

            if (!TextUtils.isEmpty(appId)) {
                this.appId = appId
            }

            this.uid = uid

            if (!TextUtils.isEmpty(feedbackMsg)) {
                this.feedbackMsg = feedbackMsg
            }
        }

        /**
         * This and the other String setters skip null or empty input, so an earlier value stays;
         * TextUtils.isEmpty is true for null, so the !! is only reached with a non-null value.
         */
        fun setMarketChannel(marketChannel: String?): Builder {
            if (!TextUtils.isEmpty(marketChannel)) {
                this.marketChannel = marketChannel!!
            }
            return this
        }

        fun setContactInfo(contactInfo: String?): Builder {
            if (!TextUtils.isEmpty(contactInfo)) {
                this.contactInfo = contactInfo!!
            }
            return this
        }


        /**
         * Unlike the String setters, this stores the list as given, including an empty list.
         */
        fun setImagePathlist(imagePathlist: List<String>): Builder {
              this.imagePathlist = imagePathlist
            return this
        }

        fun setGuid(guid: String?): Builder {
            if (!TextUtils.isEmpty(guid)) {
                this.guid = guid!!
            }
            return this
        }

        fun setYYId(yyId: String?): Builder {
            if (!TextUtils.isEmpty(yyId)) {
                this.yyId = yyId!!
            }
            return this
        }

        /**
         * Each call returns a new object, but the image list is assigned by reference, not copied.
         */
        fun create(): FeedbackData{
            val feedback = FeedbackData()
            feedback.imagePathlist = this.imagePathlist
            feedback.appId = this.appId
            feedback.uid = this.uid.toString()
            feedback.contactInfo = this.contactInfo
            feedback.feedbackMsg = this.feedbackMsg
            feedback.guid = this.guid
            feedback.marketChannel = this.marketChannel
            feedback.yyId = this.yyId


            return feedback
        }

    }


}
