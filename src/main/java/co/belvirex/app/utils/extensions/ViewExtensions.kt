package co.belvirex.app.utils.extensions

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import co.belvirex.app.R
import com.bumptech.glide.RequestManager

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setVisible(visible: Boolean) {
    if (visible) visible() else gone()
}

/** A click listener that ignores taps coming within a second of the last one it ran for. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == null || now - lastClick!! >= 1000) {
            lastClick = now
            onSafeClick(view)
        }
    }
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** Loads the image at [url] into this view with the given Glide owner. */
fun ImageView.setUrlWithOwner(owner: RequestManager, url: String?) {
    owner.load(url).into(this)
}

/** Tints the toolbar's navigation and overflow icons with the app's toolbar item color. */
fun Toolbar.updateToolbarItemsColor() {
    val color = ContextCompat.getColor(context, R.color.toolbar_items)
    navigationIcon?.setTint(color)
    overflowIcon?.setTint(color)
}
