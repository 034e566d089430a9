package co.belvirex.app.productdetails.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout

import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible

/**
 * The add-to-bag button, with Google Pay beside it and, for a sold-out variant, the button to be
 * told when it is back.
 */
class AddToBagSectionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Must stay above the button properties: initializers run in declaration order, and they look
     * the buttons up in this inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_add_to_bag_section, this, true)
    }

    private val addToBagButton: Button = findViewById(R.id.addToBagButton)
    private val googlePayButton: Button = findViewById(R.id.googlePayButton)
    private val notifyWhenAvailableButton: Button = findViewById(R.id.notifyWhenAvailableButton)

    fun setAddToBagClickListener(listener: () -> Unit) = addToBagButton.setSafeOnClickListener { listener() }

    fun setGooglePayButtonClickListener(listener: () -> Unit) = googlePayButton.setSafeOnClickListener { listener() }

    fun setNotifyWhenAvailableClickListener(listener: () -> Unit) =
        notifyWhenAvailableButton.setSafeOnClickListener { listener() }

    fun addToCartTextResObserver(textRes: Int) = addToBagButton.setText(textRes)

    /** A variant that is not for sale can't be added; the shopper may ask to be told when it is back. */
    fun productAvailabilityObserver(isAvailable: Boolean) {
        // The add button's enabled state and the notify button's visibility are always opposite.
        addToBagButton.isEnabled = isAvailable
        notifyWhenAvailableButton.setVisible(!isAvailable)
    }

    fun showGooglePayObserver(show: Boolean) = googlePayButton.setVisible(show)
}
