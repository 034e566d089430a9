package co.belvirex.app.utils.extensions

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/** Makes the toolbar the screen's action bar, with a home button and the given title. */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, toolbarTitle: String?) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // A null title shows an empty title, not the app label.
    supportActionBar?.title = toolbarTitle.orEmpty()
}

/**
 * With no resource given, the title is null, so it shows empty.
 */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, @StringRes toolbarTitle: Int? = null) =
    setupToolbar(toolbar, toolbarTitle?.let { getString(it) })

fun AppCompatActivity.hideToolbarTitle() {
    // The toolbar must already be the action bar, or this does nothing.
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

/** Offers the text to the apps that can send it. */
fun Context.share(text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // A null chooser title lets the system use its default.
    startActivity(Intent.createChooser(send, null))
}

@ColorInt
fun Context.getCompatColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Context.getCompatDrawable(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(this, drawable)

/** Whether this runs as an instant app (no install). */
fun Context.isInstantApp(): Boolean = packageManager.isInstantApp

/** The screen's view model of type [T], made once per screen. */
inline fun <reified T : androidx.lifecycle.ViewModel> androidx.fragment.app.FragmentActivity.getViewModel(): T =
    androidx.lifecycle.ViewModelProvider(this)[T::class.java]

fun android.app.Activity.showKeyboard() {
    // Takes effect when the window gets input focus; it does not open the keyboard on the spot.
    window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
}

/**
 * Uses the decor view's token, so it works whichever view has focus.
 */
fun android.app.Activity.hideKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
        .hideSoftInputFromWindow(window.decorView.windowToken, 0)
}
