package co.belvirex.app.utils.extensions

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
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
    // Each listener set up by this call keeps its own last-tap time, so two views don't throttle
    // each other.
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime doesn't jump when the wall clock is changed; a tap exactly 1000 ms after
        // the last one passes.
        if (lastClick == null || now - lastClick!! >= 1000) {
            lastClick = now
            onSafeClick(view)
        }
    }
}

/**
 * Inflates with this group as parent so the layout's params apply; by default it is not attached,
 * leaving the caller to add it.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/** Loads the image at [url] into this view with the given Glide owner. */
fun ImageView.setUrlWithOwner(owner: RequestManager, url: String?) {
    owner.load(url).into(this)
}

/** Tints the toolbar's navigation and overflow icons with the app's toolbar item color. */
fun Toolbar.updateToolbarItemsColor() {
    val color = ContextCompat.getColor(context, R.color.toolbar_items)
    // Either icon may be absent; a missing one is skipped.
    navigationIcon?.setTint(color)
    overflowIcon?.setTint(color)
}

/**
 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
 */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun RecyclerView.removeItemAnimator() {
    // Without an animator, item changes show at once with no change animation.
    itemAnimator = null
}

/** Calls [onScrolled] with each scroll of the list. */
fun RecyclerView.onScrolled(onScrolled: (RecyclerView, Int, Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onScrolled(recyclerView, dx, dy)
    })
}

/** Lays [root] out again once the transition has ended, then calls [onEnd]. */
fun Transition.updateLayoutOnTransitionEnd(root: ViewGroup, onEnd: () -> Unit) {
    addListener(object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            // Removed first so the listener runs once, even if the same transition is played
            // again.
            transition.removeListener(this)
            root.requestLayout()
            onEnd()
        }
    })
}

fun Toolbar.updateBackgroundColor() {
    setBackgroundColor(context.getCompatColor(R.color.white))
}

fun android.widget.EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : android.text.TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: android.text.Editable?) = afterTextChanged(editable.toString())
    })
}

/** Gives the button the ripple of the app's accent. */
fun android.widget.Button.setDefaultRippleTint() {
    (background as? android.graphics.drawable.RippleDrawable)
        ?.setColor(android.content.res.ColorStateList.valueOf(context.getCompatColor(R.color.grey)))
}

fun ImageView.setUrlWithOwner(context: android.content.Context, url: String?) {
    com.bumptech.glide.Glide.with(context).load(url).into(this)
}

/** Fills the view, cropping the image. */
fun ImageView.setImageScale() {
    scaleType = ImageView.ScaleType.CENTER_CROP
}

/** Keeps the image's proportions within the view's width. */
fun ImageView.setAspectRatio() {
    adjustViewBounds = true
}

fun android.widget.TextView.setTextResourceColor(@androidx.annotation.ColorRes color: Int) {
    setTextColor(context.getCompatColor(color))
}
