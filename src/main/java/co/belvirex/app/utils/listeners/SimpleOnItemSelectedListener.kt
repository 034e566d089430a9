package co.belvirex.app.utils.listeners

import android.view.View
import android.widget.AdapterView

/** Hands the selected item to [onItemSelected]; a cleared selection is ignored. */
class SimpleOnItemSelectedListener(private val onItemSelected: (Any?) -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Passes the adapter's item at that position, not the index; it may be null.
        onItemSelected(parent.getItemAtPosition(position))
    }

    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
