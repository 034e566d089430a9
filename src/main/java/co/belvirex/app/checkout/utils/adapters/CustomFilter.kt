package co.belvirex.app.checkout.utils.adapters

import android.widget.Filter

import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace

/** Shows the adapter's places as they are: the places service has already matched them. */
class CustomFilter(private val adapter: GoogleAutoCompleteAdapter) : Filter() {
    /**
     * No matching happens here: every query returns the adapter's current places unchanged.
     */
    override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
        values = adapter.googlePlaces
        count = adapter.googlePlaces.size
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) = adapter.notifyDataSetChanged()

    /**
     * This text fills the field on selection; a non-place result gives empty text.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as? GooglePlace)?.description.orEmpty()
}
