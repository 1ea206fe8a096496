/*
 * Draws a row of dots, one per adapter page, centred in the view. It redraws whenever the attached
 * pager selects another page.
 */
package tv.athena.widget.emotion.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var fillColor: Int = Color.DKGRAY
    var pageColor: Int = Color.LTGRAY
    private var viewPager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setViewPager is called, and a pager without an adapter draws no
        // dots.
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        val radius = height / 4f
        // Each dot's radius is a quarter of the view height and dot centres are 4 radii apart, so
        // the row spans (count*4-2) radii. For example, height 20 and 3 pages give radius 5, a
        // 50-pixel row, and a first centre at (width-50)/2+5.
        val start = (width - (count * 4 - 2) * radius) / 2 + radius
        for (i in 0 until count) {
            paint.color = if (i == pager.currentItem) fillColor else pageColor
            canvas.drawCircle(start + i * 4 * radius, height / 2f, radius, paint)
        }
    }
}
