package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/** A full-width row with its label and an arrow, opening more about the product. */
class ArrowButton(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // Appends the arrow once, to the text set from XML at construction; a later setText drops
        // it.
        text = "$text  ›"
    }
}
