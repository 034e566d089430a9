/*
 * Supplies place suggestions to an autocomplete field. The caller assigns googlePlaces, which
 * refreshes the view. Each row shows a place's main and secondary address text. Filtering goes to
 * a CustomFilter that is given this adapter.
 */
package co.belvirex.app.checkout.utils.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import co.belvirex.app.checkout.R
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.utils.extensions.inflate

class GoogleAutoCompleteAdapter(context: Context) : ArrayAdapter<GooglePlace>(
    context,
    android.R.layout.select_dialog_item
), Filterable {

    /**
     * Built on first use and kept, so getFilter returns the same instance on every call.
     */
    private val customFilter: Filter by lazy {
        CustomFilter(this)
    }

    /**
     * The google place list.
     *
     */
    var googlePlaces = ArrayList<GooglePlace>()
        set(value) {
            field = value
            // Tells the attached view to ask again for the count and rows of the new list.
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        // The count comes from googlePlaces, not from the ArrayAdapter's own item list.
        return googlePlaces.size
    }

    override fun getItem(index: Int): GooglePlace? {
        // An index outside the list gives null instead of throwing.
        return googlePlaces.getOrNull(index)
    }

    override fun getFilter(): Filter {
        return customFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        return parent.inflate(R.layout.view_auto_complete_item).apply {
            // If the position has no place or the place has no address, the labels keep the
            // layout's default text.
            googlePlaces.getOrNull(position)?.address?.let { address ->
                findViewById<TextView>(R.id.streetAddressLabel).text = address.main
                findViewById<TextView>(R.id.cityLabel).text = address.secondary
            }
        }
    }
}
