/*
 * Backs the sort spinner. The closed view shows the chosen title or a generic prompt. Each
 * drop-down row shows one option and marks the current choice. Tapping a row records it, reports
 * its position, redraws and closes the popup. Positions follow the items list, which by default
 * follows SortOption entry order.
 */
package co.belvirex.app.collection.utils.adapters

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import co.belvirex.app.collection.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible

class SortAdapter (
    context: Context,
    private val onItemSelected: (Int) -> Unit,
    private val items: List<String> = SortOption.values()
        .map { context.getString(it.title) },
) :
    ArrayAdapter<String>(context, R.layout.item_sort, items) {

    // -1 means nothing has been chosen yet, since no row has that position.
    private val defaultIndex = -1
    private var selectedIndex = defaultIndex

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        parent.inflate(R.layout.sort_by).also { view ->
            view.findViewById<TextView>(R.id.sortLabel).also {
                // Before any tap the label shows the sort prompt; after tapping position 3 it
                // shows items[3].
                it.text = if (selectedIndex != defaultIndex) {
                    items[selectedIndex]
                } else {
                    view.context.getString(co.belvirex.app.R.string.sort_by)
                }
            }
        }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return parent?.inflate(R.layout.item_sort)?.apply {
            findViewById<TextView>(R.id.title)?.text = items[position]

            // The first row hides its divider.
            if (position == 0) {
                findViewById<View>(R.id.divider).gone()
            }

            // With nothing chosen, the first row carries the marker as the implied default.
            if (selectedIndex == position || (selectedIndex == defaultIndex && position == 0)) {
                findViewById<View>(R.id.selectedMarker).visible()
            }

            // The index is stored before the callback and notifyDataSetChanged, so the closed
            // label and markers redraw with the new choice; the popup closes last.
            setSafeOnClickListener {
                selectedIndex = position
                onItemSelected.invoke(position)
                notifyDataSetChanged()
                dismissSpinner(parent)
            }
        }
    }

    // Sends a back key press (down and up) to close the spinner popup.
    private fun dismissSpinner(parent: ViewGroup) {
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { event ->
            parent.rootView.dispatchKeyEvent(
                KeyEvent(
                    event,
                    KeyEvent.KEYCODE_BACK
                )
            )
        }
    }
}
