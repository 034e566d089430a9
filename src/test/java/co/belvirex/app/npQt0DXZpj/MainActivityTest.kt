/*
 * Checks, under Robolectric, that starting the main activity with the package's launcher intent
 * brings up the React Native screen, and that push extras on incoming intents reach Klaviyo
 * exactly once. Klaviyo.openedPushes is shared state, so the @Before hook empties it before each
 * test.
 */
package co.belvirex.app.npQt0DXZpj

import android.content.Intent
import android.util.TypedValue
import android.view.ViewGroup
import co.belvirex.app.BelvirexBaseApplication
import com.facebook.react.ReactRootView
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.klaviyo.analytics.Klaviyo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The `!!` fails the test at once if the manifest declares no launcher activity for this
     * package.
     */
    private fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Before
    fun clearPushOpens() {
        Klaviyo.openedPushes.clear()
    }

    @Test
    fun launchShowsTheBootSplashThemeAndTheReactRootView() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()

        // The application object must be the app's own base class, and it must be the same
        // instance that its static getInstance returns.
        assertTrue(app is BelvirexBaseApplication)
        assertSame(app, BelvirexBaseApplication.getInstance())
        val background = TypedValue()
        // With resolveRefs set to true, the theme reference is followed, so resourceId names the
        // boot splash color resource directly.
        activity.theme.resolveAttribute(android.R.attr.windowBackground, background, true)
        assertEquals(R.color.bootsplash_background, background.resourceId)
        // The React root view is expected as the first child of the content frame.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView
        assertEquals("FashionNovaApp", root.jsModuleName)
        // Fabric use must match whatever the new-architecture entry point reports, not a fixed
        // value.
        assertEquals(DefaultNewArchitectureEntryPoint.fabricEnabled, root.isFabric)
        // A plain launcher intent has no push extras, so nothing is handed to Klaviyo.
        assertTrue(Klaviyo.openedPushes.isEmpty())
    }

    @Test
    fun eachIntentCarryingAPushIsHandedOverOnce() {
        // Extras whose keys begin with PUSH_EXTRA_PREFIX are read as push data, and the prefix is
        // stripped, so the map key comes out as "message_id".
        val start = launcherIntent().putExtra("${Klaviyo.PUSH_EXTRA_PREFIX}message_id", "m1")
        val controller = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        assertEquals(listOf(mapOf("message_id" to "m1")), Klaviyo.openedPushes)

        // newIntent delivers a second push to the running activity, and it must be handed over
        // without re-sending "m1".
        controller.newIntent(Intent(start).putExtra("${Klaviyo.PUSH_EXTRA_PREFIX}message_id", "m2"))
        assertEquals(listOf("m1", "m2"), Klaviyo.openedPushes.map { it["message_id"] })
        // The activity's current intent is replaced by the new one, so later reads see "m2".
        assertEquals("m2", controller.get().intent.getStringExtra("${Klaviyo.PUSH_EXTRA_PREFIX}message_id"))
    }
}
