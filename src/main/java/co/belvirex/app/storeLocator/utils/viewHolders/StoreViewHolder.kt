/*
 * Inflates one store row and fills it from a StoreLocator: name, up to three address lines packed
 * into the first free info labels, phone number, marker icon, temporarily-closed note, favorite
 * toggle and selection marker. bind() drives all of it through the storeLocator and
 * showFavoriteIcon setters, whose side effects update the views. The row and favorite-button
 * listeners are attached once in init and read the current fields when an event fires, so a
 * recycled holder reports whichever store was bound last.
 */
package co.belvirex.app.storeLocator.utils.viewHolders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.storeLocator.R
import co.belvirex.app.storeLocator.utils.listeners.StoreClickListener
import co.belvirex.app.utils.constants.AlgoliaConstants
import co.belvirex.app.utils.extensions.doIfNotNullOrBlank
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.listeners.FavoriteButtonListener
import com.varunest.sparkbutton.SparkButton

/**
 * View holder of store items
 * bind() should be called to set the view data based on the store's data
 *
 * @param parent Parent view group the item is inflated into
 * @param listener Interface that will be notified when an item is clicked or favorited
 */
class StoreViewHolder(parent: ViewGroup, listener: StoreClickListener) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.item_store)
) {

    /**
     * Besides showing or hiding the favorite button, this flag decides in init whether tapping the
     * row is forwarded at all.
     */
    private var showFavoriteIcon: Boolean = false
        set(value) {
            field = value
            itemView.findViewById<SparkButton>(R.id.favoriteButton)
                .setVisible(value)
        }

    private var storeLocator: StoreLocator? = null
        set(value) {
            field = value

            itemView.findViewById<TextView>(R.id.nameLabel).text = storeLocator?.name

            // A fresh list is built on every assignment because setInfo removes labels from its
            // front as it fills them.
            val infoLabels = arrayListOf<TextView>(
                    itemView.findViewById(R.id.info1Label),
                    itemView.findViewById(R.id.info2Label),
                    itemView.findViewById(R.id.info3Label)
            )
            // Example: line1 "12 Main St", a blank line2 and cityStateZip "Town" put "12 Main St"
            // in info1 and "Town" in info2, leaving info3 in the list to be hidden, so blank lines
            // leave no gap. Only three calls are made against three labels, so removeAt(0) always
            // has a label to take.
            setInfo(storeLocator?.line1, infoLabels)
            setInfo(storeLocator?.line2, infoLabels)
            setInfo(storeLocator?.cityStateZip, infoLabels)
            infoLabels.forEach { it.invisible() }

            itemView.findViewById<TextView>(R.id.phoneNumberLabel).text = storeLocator?.phoneNumber

            itemView.findViewById<ImageView>(R.id.markerImageView)
                    .setImageResource(if (AlgoliaConstants.isUrbanPlanet()) {
                        R.drawable.ic_marker_urban_planet
                    } else {
                        R.drawable.ic_map_marker
                    })

            // A null store or a null flag counts as open and hides the label.
            itemView.findViewById<TextView>(R.id.temporarilyClosedLabel).setVisible(
                storeLocator?.temporarilyClosed.orFalse()
            )
        }

    init {
        itemView.setOnClickListener {
            // While the favorite icon is shown, row taps are ignored and only the favorite button
            // reports; with no bound store nothing is reported.
            if (!showFavoriteIcon) {
                storeLocator?.let { location -> listener.onStoreClicked(location) }
            }
        }

        itemView.findViewById<SparkButton>(R.id.favoriteButton)
                .setEventListener(object : FavoriteButtonListener {
                    override fun onEvent(button: ImageView?, buttonState: Boolean) {
                        // A checked button reports the bound store and an unchecked one reports
                        // null, meaning no favorite.
                        val location = if (buttonState) storeLocator else null

                        listener.onStoreFavorited(location)
                    }
                })
    }

    /**
     * Updates the view with the store's data
     *
     * @param storeLocator Store to be used to set the item's data
     */
    fun bind(
        storeLocator: StoreLocator?,
        showFavoriteIcon: Boolean,
        isFavoritedStore: Boolean = false,
        isSelectedStore: Boolean = false
    ) {
        // Both flags below are set on every bind, so a recycled row does not keep another store's
        // checked or selected state.
        this.storeLocator = storeLocator
        this.showFavoriteIcon = showFavoriteIcon
        itemView.findViewById<SparkButton>(R.id.favoriteButton)
            .isChecked = isFavoritedStore
        itemView.findViewById<View>(R.id.selectedMarker)
            .setVisible(isSelectedStore)
    }

    // Fills the next unused label; labels left in the list are hidden afterwards
    private fun setInfo(info: CharSequence?, infoLabels: ArrayList<TextView>) {
        info.doIfNotNullOrBlank { text ->
            infoLabels.removeAt(0).apply {
                this.text = text
                setVisible(true)
            }
        }
    }

}
