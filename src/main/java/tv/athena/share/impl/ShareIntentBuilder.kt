/*
 * Turns a ShareMediaContent into a send intent by matching the concrete type of its media, with
 * one branch per supported type. Each branch may pin the intent to a target package, sets
 * ACTION_SEND, puts the title in as subject, and picks the extras and MIME type for that media.
 * Callers such as SystemShare pass an empty package to leave the target open, and they treat a
 * null result as an unsupported type.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.share.api.model.ShareFileContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaFile
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaImageList
import tv.athena.share.api.model.ShareMediaText
import tv.athena.share.api.model.ShareMixContent

/**
 * Builds ACTION_SEND (or ACTION_SEND_MULTIPLE) intents per media type; any other media yields null so callers can report an
 * unsupported type.
 */
object ShareIntentBuilder {

    /**
     * Single-item variant: an image list is sent as one stream rather than with
     * ACTION_SEND_MULTIPLE.
     */
    @JvmStatic
    fun buildIntent(content: ShareMediaContent, intentPackage: String): Intent? {
        return buildIntent(content, intentPackage, false)
    }

    @JvmStatic
    fun buildIntent(content: ShareMediaContent, intentPackage: String, allowMultiple: Boolean): Intent? {
        return when (val media = content.media) {
            is ShareMediaImage -> {
                Intent().apply {
                    // An empty package leaves the intent implicit, so any app that handles the
                    // action and type can receive it. Otherwise only that package is targeted.
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    // The image goes out as its URL string in the text extra, not as an attached
                    // stream, which is why the type is text/plain.
                    putExtra(Intent.EXTRA_TEXT, media.contentUrl.toString())
                    type = "text/plain"
                }
            }

            is ShareMediaText -> {
                Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, media.content)
                    type = "text/plain"
                }
            }

            is ShareMediaImageList -> {
                Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    // With allowMultiple, the action is overwritten to ACTION_SEND_MULTIPLE and
                    // every URI is put into EXTRA_STREAM as a list.
                    if (allowMultiple) {
                        action = Intent.ACTION_SEND_MULTIPLE
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, media.uris)
                    } else {
                        // Otherwise only the first URI is sent. A null or empty list throws
                        // IndexOutOfBoundsException at index 0.
                        putExtra(Intent.EXTRA_STREAM, media.uris.orEmpty()[0])
                    }

                    type = "image/*"
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    // Unlike the image and text branches, this one uses the content description as
                    // the body rather than text from the media.
                    putExtra(Intent.EXTRA_TEXT, content.description)
                }
            }

            is ShareMediaFile -> {
                Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, media.uri)
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, content.description)
                    type = "video/*"
                }
            }

            is ShareMixContent -> {
                Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND

                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, media.text)

                    val uri = media.image
                    if (uri.toString().isNotBlank() && media.mode != ShareMixContent.MixMode.Uri) {
                        putExtra(Intent.EXTRA_STREAM, media.image)
                        type = "image/*"
                    } else {
                        type = "text/plain"
                    }
                }
            }

            is ShareFileContent -> {
                Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND

                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, content.description)
                    putExtra(Intent.EXTRA_STREAM, media.imageUri)

                    type = if (media.text.isNotBlank()) media.text else "*/*"
                }
            }

            else -> null
        }
    }
}
