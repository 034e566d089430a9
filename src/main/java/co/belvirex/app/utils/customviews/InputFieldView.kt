/*
 * A form field that wraps an inflated label layout and autocomplete input, taking its label and
 * input type from the XML. Every method forwards to the inner autocomplete view, which holds the
 * text and focus; update decides per address form whether the field shows and what label it
 * carries.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.checkout.utils.adapters.GoogleAutoCompleteAdapter
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.AddressField
import co.belvirex.app.databinding.ViewInputFieldBinding
import co.belvirex.app.utils.extensions.afterTextChanged
import co.belvirex.app.utils.extensions.setVisible

/** A labelled text field of a form (android:hint is its label, android:inputType its input). */
class InputFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Inflated and attached to this frame, so the field layout becomes its child.
     */
    private val binding = ViewInputFieldBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType)).apply {
            binding.inputLayout.hint = getText(0)
            // Keeps the inflated layout's input type when the XML sets none.
            binding.autoCompleteTextView.inputType = getInt(1, binding.autoCompleteTextView.inputType)
            // All reads must come before recycle, which returns the array for reuse.
            recycle()
        }
    }

    val text: String
        get() = binding.autoCompleteTextView.text.toString()

    fun setText(text: String?) {
        // Passing false sets the text without filtering, so no suggestion list opens for text set
        // from code.
        binding.autoCompleteTextView.setText(text, false)
    }

    fun setOnEditorActionListener(action: () -> Unit) {
        binding.autoCompleteTextView.setOnEditorActionListener { _, _, _ ->
            action()
            // Returning true marks every editor action as handled.
            true
        }
    }

    fun requestInputFocus(): Boolean = binding.autoCompleteTextView.requestFocus()

    fun clearInputFocus() = binding.autoCompleteTextView.clearFocus()

    fun afterTextChanged(afterTextChanged: (String) -> Unit) = binding.autoCompleteTextView.afterTextChanged(afterTextChanged)

    /** Suggests the adapter's places while typing; a picked one goes to [onPlaceClicked]. */
    fun setupAutoComplete(adapter: GoogleAutoCompleteAdapter, onPlaceClicked: (GooglePlace) -> Unit) {
        // Suggestions start after the first typed character.
        binding.autoCompleteTextView.threshold = 1
        binding.autoCompleteTextView.setAdapter(adapter)
        // A null item at the picked position is ignored.
        binding.autoCompleteTextView.setOnItemClickListener { _, _, position, _ -> adapter.getItem(position)?.let(onPlaceClicked) }
    }

    /** Shows the field, with the country's label for it, only when the country's form has it. */
    fun update(fields: List<AddressField>, type: ShippingFieldType) {
        // Only the first field of this type counts; a hidden field keeps its last label.
        val field = fields.firstOrNull { it.type == type }
        setVisible(field != null)
        field?.let { binding.inputLayout.hint = it.label }
    }
}
