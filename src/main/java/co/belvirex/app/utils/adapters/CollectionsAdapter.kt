/*
 * Binds a collection's products into grid cells, each with an image, title, price, favorite heart
 * and quick-add button. Callers push the products and the wish-list settings separately; either
 * call replaces that state and redraws every cell. A cell tap goes to the item listener with the
 * collection's id, and quick-add goes there with the collection itself. Heart changes go to the
 * favorite listener, and binding the last cell asks the scroll listener for more.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.R
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.shopify.getFirstVariant
import co.belvirex.app.utils.extensions.shopify.getImagesUrls
import co.belvirex.app.utils.extensions.shopify.getPrice
import co.belvirex.app.utils.listeners.FavoriteProductListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront
import com.varunest.sparkbutton.SparkButton
import com.varunest.sparkbutton.SparkEventListener

/** A collection's products in a grid: image, name, price, the heart and quick-add; the last row asks for more. */
class CollectionsAdapter(
    private val requestManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val scrollBottomListener: ScrollBottomListener,
    private val isQuickAddEnabled: Boolean,
    private val favoriteProductListener: FavoriteProductListener,
    private val collection: Storefront.Collection?,
) : RecyclerView.Adapter<CollectionsAdapter.ProductViewHolder>() {

    /**
     * Replaced as a whole by setProducts; empty until the first call, so no cells show.
     */
    private var products: List<ProductWithVariant> = emptyList()
    /**
     * Until settings arrive the heart stays hidden, since isWishListEnabled starts false.
     */
    private var favoriteSettings = CollectionListFavoriteSettingsData(isWishListEnabled = false, shouldShowSignInScreen = true)

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.productImage)
        val name: TextView = view.findViewById(R.id.productName)
        val price: TextView = view.findViewById(R.id.productPrice)
        val favoriteButton: SparkButton = view.findViewById(R.id.favoriteButton)
        val quickAddButton: Button = view.findViewById(R.id.quickAddButton)
    }

    fun setProducts(products: List<ProductWithVariant>) {
        this.products = products
        notifyDataSetChanged()
    }

    fun setCollectionListFavoriteSettingsData(settings: CollectionListFavoriteSettingsData) {
        favoriteSettings = settings
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(parent.inflate(R.layout.item_collection_product))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = products[position]
        val product = item.product
        // Only the first image is loaded; with no images a null URL is passed.
        holder.image.setUrlWithOwner(requestManager, product.getImagesUrls().firstOrNull())
        holder.name.text = product.title
        holder.price.text = product.getPrice().asCurrency()
        // Passes the collection's id as text, or null when the adapter has no collection.
        holder.itemView.setOnClickListener { itemsClickListener.onProductClicked(product, collection?.id?.toString()) }
        holder.quickAddButton.setVisible(isQuickAddEnabled)
        holder.quickAddButton.setOnClickListener { itemsClickListener.onQuickAddClicked(product, collection) }
        holder.favoriteButton.setVisible(favoriteSettings.isWishListEnabled)
        // Holders are recycled, so the previous product's listener is removed before the checked
        // state is set for this product.
        holder.favoriteButton.setEventListener(null)
        holder.favoriteButton.isChecked = item.favorite
        // A heart change is reported only when the product has a first variant; otherwise nothing
        // is sent.
        holder.favoriteButton.setEventListener(SparkEventListener { _, buttonState ->
            product.getFirstVariant()?.let { favoriteProductListener.onFavoriteClicked(buttonState, product, it) }
        })
        // Fires whenever the last row is bound, so scrolling back and forth can ask again; with 20
        // products that is position 19, and an empty list never fires because lastIndex is -1.
        if (position == products.lastIndex) scrollBottomListener.onBottomReached()
    }
}
