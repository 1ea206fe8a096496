/*
 * Launches the system share chooser for a plain-text link, free text or a picture file. Each
 * function builds an ACTION_SEND intent with one MIME type and its extras, wraps it in
 * Intent.createChooser and starts it from the given activity or context. A null caller makes the
 * call do nothing, and only shareLinkFromContext logs that case. The object holds no state beyond
 * its log tag.
 */
package com.lanrotec.mobile.framework.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import com.fentezo.hagotv.framework.R
import java.io.File

object ShareHelper {
    private val TAG = ShareHelper::class.java.simpleName
    /**
     * The chooser title and EXTRA_SUBJECT both come from the share_title string; a null activity
     * returns silently.
     */
    fun shareLink(activity: FragmentActivity?, url: String) {

        if (activity != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.resources.getString(R.string.share_title))
            intent.putExtra(Intent.EXTRA_TEXT, url)
            activity.startActivity(
                    Intent.createChooser(
                            intent,
                            activity.resources.getString(R.string.share_title)
                    )
            )
        }

    }

    fun shareLinkFromContext(context: Context?, url: String) {

        if (context != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.share_title))
            intent.putExtra(Intent.EXTRA_TEXT, url)
            context.startActivity(
                    Intent.createChooser(
                            intent,
                            context.resources.getString(R.string.share_title)
                    ).apply {
                        // Needed because context may not be an Activity, and starting an activity
                        // from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws. The
                        // flag goes on the chooser intent because that is the intent actually
                        // started.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            )
        } else {
            tv.athena.klog.api.KLog.b(TAG, "shareLink context null")
        }
    }

    fun sharePicture(activity: Activity?, picPath: String) {
        val file = File(picPath)
        var uri : Uri? = null
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.gokoo.lanrotec.fileprovider", file)
            } else {
                uri = Uri.fromFile(file)
            }
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(
                    Intent.createChooser(
                            intent,
                            activity.resources.getString(R.string.share_title)
                    )
            )
        }
    }

    /**
     * Here title labels the chooser while subject goes into EXTRA_SUBJECT, unlike shareLink, where
     * both come from one string.
     */
    fun shareText(activity: Activity?, content: String, title: String, subject: String) {
        if (activity != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            activity.startActivity(
                Intent.createChooser(
                    intent, title
                )
            )
        }


    }
}
