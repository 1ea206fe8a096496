/*
 * Robolectric tests that drive ShareFacade.share for several products and check what each share
 * does: the intent it starts for another app, or the failure it reports to the listener. Each test
 * first lets openShareSheet build the activity, then calls install to make chosen package names
 * visible to the package manager, then calls share. The listener appends one string per answer to
 * results, so the order and content of every success or failure can be compared as a list. An
 * app's answer is simulated by feeding the started intent back through receiveResult on the shadow
 * activity; until then the listener hears nothing.
 */
package tv.athena.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.support.v4.app.DialogFragment
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.core.axis.AxisCenter
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.IShareService
import tv.athena.share.api.ShareFacade
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaImage
import tv.athena.share.api.model.ShareMediaImageList
import tv.athena.share.api.model.ShareMediaLink
import tv.athena.share.api.model.ShareMediaText
import tv.athena.share.api.model.ShareMixContent

/**
 * Shares as the share sheet (ShareBottomDialog) makes them: the share service's init installs the
 * share implementation, then ShareFacade.share. The other apps are "installed" through the package
 * manager; the system, as on a phone, starts the Facebook SDK's provider and grants INTERNET.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private val link = Uri.parse("https://sharelink.example/invite/B1234567")
    private val picture = Uri.parse("content://com.lanrotec.mobile.fileprovider/channel.png")
    private val text = "Join my channel: $link"

    /**
     * Answers are kept in arrival order; an empty list means the listener was never called.
     */
    private val results = mutableListOf<String>()
    private val listener = object : IShareListener {
        override fun onSuccess(product: ShareProduct) {
            // The product prints as its enum name, so a WhatsApp success is recorded as "WHATSAPP
            // ok".
            results += "$product ok"
        }

        override fun onFailure(product: ShareProduct, result: ShareFailResult) {
            // For example, a cancelled WhatsApp share is recorded as "WHATSAPP 300005".
            results += "$product ${result.code}"
        }
    }

    /**
     * Assigned in openShareSheet; install and share read it, so they can only run after setup.
     */
    private lateinit var activity: AeFragmentActivity

    @Before
    fun openShareSheet() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lanrotec.mobile.FacebookInitProvider")
        // The !! makes every test fail at setup if no share service is registered.
        AxisCenter.getService(IShareService::class.java)!!.getConfig().init()
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // can start other activities for a result.
        activity = Robolectric.buildActivity(AeFragmentActivity::class.java).setup().get()
    }

    /**
     * Only the package name is set; that is enough for the share code to see the app as installed.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    private fun share(product: ShareProduct, media: ShareMedia): Intent? {
        ShareFacade.share(activity, product, ShareMediaContent("Chatterly", "Share link", media), listener)
        // Each call consumes the next recorded start, so every share sees only its own intent;
        // this returns null when the share started nothing.
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    @Test
    fun textLinkPictureAndMixedGoToTheInstalledApps() {
        install("com.whatsapp", "com.reddit.frontpage", "com.instagram.android", "jp.naver.line.android")

        // The !! fails the test here if the share started no activity.
        val textIntent = share(ShareProduct.WHATSAPP, ShareMediaText(text))!!
        assertEquals("com.whatsapp", textIntent.`package`)
        assertEquals(Intent.ACTION_SEND, textIntent.action)
        assertEquals(text, textIntent.getStringExtra(Intent.EXTRA_TEXT))

        // The link goes out as ShareMediaImage, and Reddit is expected to receive it as plain
        // text.
        val linkIntent = share(ShareProduct.REDDIT, ShareMediaImage(link))!!
        assertEquals("com.reddit.frontpage", linkIntent.`package`)
        assertEquals(link.toString(), linkIntent.getStringExtra(Intent.EXTRA_TEXT))

        val pictureIntent = share(ShareProduct.INSTAGRAM, ShareMediaImageList(arrayListOf(picture)))!!
        assertEquals("com.instagram.android", pictureIntent.`package`)
        assertEquals("image/*", pictureIntent.type)
        assertEquals(picture, pictureIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // Only the text and picture extras are checked; the link is already part of text.
        val mixedIntent = share(ShareProduct.LINE, ShareMixContent(text, link, picture))!!
        assertEquals("jp.naver.line.android", mixedIntent.`package`)
        assertEquals(text, mixedIntent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(picture, mixedIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // SYSTEM needs no installed app; a null package leaves the intent open to any app that
        // handles it.
        val systemIntent = share(ShareProduct.SYSTEM, ShareMediaText(text))!!
        assertNull(systemIntent.`package`)
        assertEquals(text, systemIntent.getStringExtra(Intent.EXTRA_TEXT))
        // Starting an intent does not call the listener; only an answer fed back through
        // receiveResult does.
        assertEquals(emptyList<String>(), results)
    }

    @Test
    fun theAppsAnswerReachesTheListener() {
        install("com.whatsapp")
        val intent = share(ShareProduct.WHATSAPP, ShareMediaText(text))!!
        // This hands RESULT_OK to the sharing activity as if WhatsApp had returned, which yields
        // "WHATSAPP ok".
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent())
        val again = share(ShareProduct.WHATSAPP, ShareMediaText(text))!!
        // RESULT_CANCELED becomes the second entry, which carries code 300005.
        shadowOf(activity).receiveResult(again, Activity.RESULT_CANCELED, Intent())
        assertEquals(listOf("WHATSAPP ok", "WHATSAPP 300005"), results)
    }

    @Test
    fun aMissingAppIsReportedAsNotInstalled() {
        // Nothing is installed, so each of these six products reports the same code, 300001; the
        // returned intents are not checked.
        share(ShareProduct.WHATSAPP, ShareMediaText(text))
        share(ShareProduct.LINE, ShareMediaText(text))
        share(ShareProduct.INSTAGRAM, ShareMediaText(text))
        share(ShareProduct.REDDIT, ShareMediaImage(link))
        share(ShareProduct.VK, ShareMediaText(text))
        share(ShareProduct.FACEBOOK, ShareMediaImageList(arrayListOf(picture)))
        assertEquals(listOf("WHATSAPP 300001", "LINE 300001", "INSTAGRAM 300001", "REDDIT 300001",
            "VK 300001", "FACEBOOK 300001"), results)
    }

    @Test
    fun contentAnAppDoesNotTakeIsRefused() {
        // All four apps are installed, so a refusal here comes from the empty ShareMediaLink, not
        // from a missing app.
        install("com.instagram.android", "com.reddit.frontpage", "jp.naver.line.android", "com.vkontakte.android")
        // A refused share starts no activity, so share returns null and the listener records code
        // 300004.
        assertNull(share(ShareProduct.INSTAGRAM, ShareMediaLink()))
        assertNull(share(ShareProduct.REDDIT, ShareMediaLink()))
        assertNull(share(ShareProduct.LINE, ShareMediaLink()))
        assertNull(share(ShareProduct.VK, ShareMediaLink()))
        assertEquals(listOf("INSTAGRAM 300004", "REDDIT 300004", "LINE 300004", "VK 300004"), results)
    }

    @Test
    fun facebookSharesTheLinkInItsDialogAndReportsACancel() {
        val intent = share(ShareProduct.FACEBOOK, ShareMediaImage(link))!!
        // No Facebook app signed by Facebook is installed, so the SDK shows its web feed dialog.
        assertEquals(FacebookActivity::class.java.name, intent.component?.className)
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, intent).setup().get()
        (facebook.supportFragmentManager.fragments.single() as DialogFragment).dialog!!.cancel()
        // The result FacebookActivity set is handed back to the sharing activity, just as the
        // system would return it.
        shadowOf(activity).receiveResult(intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        assertEquals(listOf("FACEBOOK 300005"), results)
    }

    @Test
    fun messengerWithoutTheAppReportsTheSdksError() {
        // Messenger is not installed, but an intent is still started (the !! asserts that).
        val intent = share(ShareProduct.MESSENGER, ShareMixContent(text, link, picture))!!
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, intent).setup().get()
        // No user action is taken; whatever result FacebookActivity holds after setup is passed
        // back to the sharing activity.
        shadowOf(activity).receiveResult(intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        assertEquals(listOf("MESSENGER 100001"), results)
    }
}
