package co.belvirex.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.npQt0DXZpj.MainActivity
import com.facebook.react.ReactRootView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start on Robolectric (the README's start command; not part of the test run): the
 * Application comes from the manifest, MainActivity is launched with the launcher intent, and
 * what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails when the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() creates, starts and resumes the activity, so its layout exists before it is
        // printed.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        println("application: ${app.javaClass.name}")
        println("activity: ${activity.javaClass.name} (${activity.title})")
        print(activity.window.decorView.findViewById<View>(android.R.id.content), "  ")
    }

    /**
     * Prints the tree depth first, two more spaces of indent per level.
     */
    private fun print(view: View, indent: String) {
        val shows = when (view) {
            is ReactRootView -> " component=${view.jsModuleName} fabric=${view.isFabric}"
            is TextView -> " \"${view.text}\""
            else -> ""
        }
        println("$indent${view.javaClass.simpleName}$shows")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
