package tv.athena.util.image

import android.graphics.Bitmap

/**
 * Bitmap helpers.
 */
object BitmapUtil {

    /** The bitmap scaled by the factor. */
    @JvmStatic
    fun scale(bitmap: Bitmap, factor: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * factor).toInt().coerceAtLeast(1), (bitmap.height * factor).toInt().coerceAtLeast(1), true)
}
