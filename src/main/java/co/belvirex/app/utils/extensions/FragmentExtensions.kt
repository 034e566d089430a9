package co.belvirex.app.utils.extensions

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

import co.belvirex.app.utils.enums.AddressableActivities

/** Opens the app's screen of that name; nothing happens while the fragment is detached. */
fun Fragment.startActivity(activity: AddressableActivities) {
    val packageName = context?.packageName ?: return
    startActivity(activity.getIntentFor(packageName))
}

/**
 * Opens the given activity class; nothing happens while the fragment has no context, as when
 * detached.
 */
fun Fragment.startActivity(activityClass: Class<out Activity>) {
    startActivity(Intent(context ?: return, activityClass))
}
