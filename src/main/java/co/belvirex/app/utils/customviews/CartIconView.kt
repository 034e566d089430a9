/*
 * A frame that stacks a bag image with a count badge in its top-end corner. The badge starts
 * hidden; updateProductsCount sets its text and shows it only for a positive count.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getCompatColor
import co.belvirex.app.utils.extensions.setVisible

/** The bag icon with the count of pieces in the bag (hidden when empty). */
class CartIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val countView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getCompatColor(R.color.white))
        setBackgroundColor(context.getCompatColor(R.color.price))
        setVisible(false)
    }

    init {
        addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_agenda)
            contentDescription = context.getString(R.string.bag)
        })
        // Added after the image so it draws on top of it.
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /**
     * For 3 the badge reads "3"; for 0 or less the text is set but the badge is hidden.
     */
    fun updateProductsCount(count: Int) {
        countView.text = count.toString()
        countView.setVisible(count > 0)
    }
}
