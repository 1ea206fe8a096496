/*
 * Loads images through the IImageloaderService's request manager into an IImageCallBack, serving
 * them from a StandInServer, and checks a success, a failure, and the manager given for a
 * destroyed activity.
 */
package tv.athena.imageloader

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lanrotec.mobile.host.waitUntil
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import tv.athena.core.axis.AxisCenter
import tv.athena.imageloader.api.IImageCallBack
import tv.athena.imageloader.api.IImageloaderService

/** Image loading through the app's image loader service (Glide with the app's module). */
@RunWith(RobolectricTestRunner::class)
class ImageloaderServiceTest {

    @Test
    fun anImageLoadsIntoItsCallbackAndAMissingOneFails() {
        val server = StandInServer().start()
        try {
            // A 4 by 3 RGB image is encoded as PNG with ImageIO and served as cover.png.
            server.files["cover.png"] = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            val service = AxisCenter.getService(IImageloaderService::class.java)!!
            val results = CopyOnWriteArrayList<Any>()
            val callback = object : IImageCallBack<Drawable> {
                override fun onSuccess(result: Drawable) { results.add(result) }
                override fun onFailure() { results.add("failed") }
            }
            // The application is passed as the context here, unlike the closed activity below.
            val loader = service.getRequestManager(RuntimeEnvironment.getApplication())
            loader.asDrawable().load("http://images.example/files/cover.png").into(callback)
            // Results are gathered in a CopyOnWriteArrayList and waited for, since the callback
            // arrives only after into() has returned.
            waitUntil("loaded") { results.isNotEmpty() }
            assertTrue(results.single() is BitmapDrawable)
            // Cleared so that single() below sees only the failed load's entry.
            results.clear()
            loader.asDrawable().load("http://images.example/files/missing.png").into(callback)
            waitUntil("failed") { results.isNotEmpty() }
            assertEquals("failed", results.single())
            // A closed screen gets a loader that starts nothing.
            val closed = Robolectric.buildActivity(Activity::class.java).setup().destroy().get()
            assertTrue(service.getRequestManager(closed) is EmptyRequestManager)
        } finally {
            server.stop()
        }
    }
}
