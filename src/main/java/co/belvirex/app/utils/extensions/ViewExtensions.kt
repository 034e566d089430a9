package co.belvirex.app.utils.extensions

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import co.belvirex.app.R

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Tints the toolbar's navigation and overflow icons with the app's toolbar item color. */
fun Toolbar.updateToolbarItemsColor() {
    val color = ContextCompat.getColor(context, R.color.toolbar_items)
    navigationIcon?.setTint(color)
    overflowIcon?.setTint(color)
}
