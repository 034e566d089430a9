package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import co.belvirex.app.R

/** Tells the shopper that the product can be bought as a subscription. */
class SubscriptionView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // Any text set in XML is replaced at construction.
        setText(R.string.subscription_available)
    }
}
