/*
 * Robolectric tests open the web view screen with url, title and should_animate extras. They check
 * the loaded page, its settings, the progress indicator and closing. They also check how a page's
 * camera request waits on the runtime permission. start returns the activity controller, already
 * set up through resume, so a test can drive the later lifecycle itself.
 */
package co.belvirex.app.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val url = "https://shop.example/pages/size-guide"

    private fun start(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).apply(extras)).setup()

    @Test
    fun showsTheTitledPageAndClosesWithTheAnimation() {
        val controller = start {
            putExtra("url", url)
            putExtra("title", "SIZE GUIDE")
            putExtra("should_animate", true)
        }
        val activity = controller.get()

        assertEquals("SIZE GUIDE", activity.supportActionBar!!.title)
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        val progress = activity.findViewById<View>(R.id.progressIndicator)
        assertEquals(View.VISIBLE, progress.visibility)
        // Calling the client's onPageFinished, as the web view would after a load, must hide the
        // progress indicator.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)

        // The home item is the toolbar's up button. With should_animate set, it finishes the
        // screen using the left_to_right enter animation.
        shadowOf(activity).clickMenuItem(android.R.id.home)

        assertTrue(activity.isFinishing)
        assertEquals(co.belvirex.app.R.anim.left_to_right, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        // After destroy, a late onPageFinished must be ignored without throwing; nothing is
        // asserted after it.
        controller.pause().stop().destroy()
        shadowOf(webView).webViewClient.onPageFinished(webView, url) // a page that finishes after the screen is gone
    }

    @Test
    fun withoutAUrlTheWebViewFragmentClosesTheScreen() {
        val activity = start().get()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))

        // commitNow attaches the fragment synchronously, so a fragment with no url has finished
        // the activity before the next line checks.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, WebViewFragment()).commitNow()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPageAskingForTheCameraGetsVideoCaptureOnceThePermissionIsGranted() {
        val activity = start { putExtra("url", url) }.get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        var granted: List<String>? = null
        // granted stays null until the page's request is answered; deny records an empty list and
        // grant records the resources given.
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(url)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted = resources.toList() }
            override fun deny() { granted = emptyList() }
        }

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!

        // The request is held, not answered, until the camera permission result arrives; a denied
        // result then denies it.
        shadowOf(webView).webChromeClient.onPermissionRequest(request)
        assertNull(granted)
        fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(emptyList<String>(), granted)

        shadowOf(webView).webChromeClient.onPermissionRequest(request)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Only video capture is granted, though the request also listed audio capture.
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
        // A runtime permission can be requested only if the manifest declares it, so CAMERA must
        // be among the requested permissions.
        assertTrue(Manifest.permission.CAMERA in app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    }
}
