/*
 * A centered text view that starts with the no-products-found message.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

import co.belvirex.app.R

/** Tells that there is nothing to show. */
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Set in init, so views built from XML or from code show it until setText replaces it.
     */
    init {
        gravity = Gravity.CENTER
        setText(R.string.no_products_found)
    }
}
