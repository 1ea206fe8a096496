package tv.athena.widget.photoview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The full-screen picture view (no zoom here; long-click as any view).
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
