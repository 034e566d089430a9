/*
 * Search bar widget whose setup call picks one of two modes. In the first mode it is a tap target
 * that forwards clicks. In the second it is a live input field that reports each text change. The
 * text property and both modes act on the same inner EditText, which is looked up by id on each
 * access.
 */
package co.belvirex.app.search.utils.customviews

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import co.belvirex.app.search.R
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.afterTextChanged
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.showKeyboard
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.SafeClickListener

class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Attached to this layout during inflation, and this root is the view passed to click
     * callbacks.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_search_bar, this, true)

    var text: String
        get() = findViewById<EditText>(R.id.editText).text.toString()
        set(value) {
            findViewById<EditText>(R.id.editText).setText(value)
        }

    fun setup(
        hint: String? = null,
        clickListener: ((View, String?) -> Unit)? = null,
        onSearchChanged: ((String) -> Unit)? = null
    ) {
        hint?.let {
            if (it.isNotBlank()) {
                findViewById<EditText>(R.id.editText).hint = it
            }
        }

        // The let block ends in a Unit call, so the elvis branch runs only when clickListener is
        // null; if both callbacks are given, onSearchChanged is ignored.
        clickListener?.let { onClick ->
            val listener = SafeClickListener {
                AnalyticsHelper.logSearchBarBlockClicked()

                onClick.invoke(view, hint)
            }
            setOnClickListener(listener)
            findViewById<RelativeLayout>(R.id.searchIcon).setOnClickListener(listener)
            findViewById<EditText>(R.id.editText).setOnClickListener(listener)
        } ?: onSearchChanged?.let {
            findViewById<EditText>(R.id.editText).apply {
                // Unlike the guarded hint above, this also applies a null hint, which clears any
                // hint set in the layout.
                setHint(hint)
                isFocusable = true
                isFocusableInTouchMode = true
                afterTextChanged(it)
                requestFocus()

                // The keyboard is shown only when the context is itself an Activity; a wrapped
                // context casts to null and skips it.
                val activity = this@SearchBar.context as? Activity
                activity?.showKeyboard()

                // Returning true marks every editor action as handled, so the only effect is
                // hiding the keyboard.
                setOnEditorActionListener { _, _, _ ->
                    activity?.hideKeyboard()

                    true
                }
            }
        }
    }

    fun showBarcode() {
        findViewById<ImageView>(R.id.barcodeImageView).visible()
    }
}
