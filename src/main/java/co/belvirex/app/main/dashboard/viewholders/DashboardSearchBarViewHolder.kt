/*
 * Sets up the dashboard's search bar from a SettingsBlock, using its placeholder and its
 * barcode-scanner flag.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.view.ViewGroup
import co.belvirex.app.main.R
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.utils.listeners.ItemsClickListener

class DashboardSearchBarViewHolder(private val itemsClickListener: ItemsClickListener,
                                   parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_search_bar) {

    override fun onBlockChange(block: SettingsBlock) {
        itemView.findViewById<SearchBar>(R.id.searchBar).apply {
            // setup runs only when the block has a placeholder.
            block.placeholder?.let { setup(it, searchBarCallback(itemsClickListener)) }

            // The flag is a nullable Boolean, so a null or false value leaves the scanner hidden.
            if(block.showBarcodeScanner == true){
                showBarcode()
            }
        }
    }
}
