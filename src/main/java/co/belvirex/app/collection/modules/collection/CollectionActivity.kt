/*
 * Shows the products of one collection in a list, with a sort spinner and a filter button on an
 * actions card that slides in and out as the list scrolls. onCreate reads the collection
 * identifiers from the launching intent or a deep link and builds the adapter. It then binds the
 * views, hands the identifiers to CollectionViewModel and subscribes to its LiveData streams. From
 * then on the view model drives the screen: products, progress, title, errors, cart count and
 * wishlist state arrive through observers. Adapter clicks and end-of-list events are sent back to
 * the view model or open other screens. Results from the product details screen come back through
 * onActivityResult.
 */
package co.belvirex.app.collection.modules.collection

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.transition.Slide
import androidx.transition.TransitionManager
import co.belvirex.app.collection.R
import co.belvirex.app.collection.modules.filters.FilterDialog
import co.belvirex.app.collection.modules.quickadd.QuickAddDialogFragment
import co.belvirex.app.collection.utils.adapters.SortAdapter
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.collection.utils.pokos.ProductWithCollectionDetails
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapters.CollectionsAdapter
import co.belvirex.app.utils.customviews.CartIconView
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.CollectionResultAction
import co.belvirex.app.utils.extensions.createAccountAlertDialog
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.removeItemAnimator
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.showErrorDialog
import co.belvirex.app.utils.extensions.updateBackgroundColor
import co.belvirex.app.utils.extensions.updateLayoutOnTransitionEnd
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.onScrolled
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.isVisible
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.FavoriteProductListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import co.belvirex.app.utils.pokos.CollectionListFavoriteSettingsData
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import java.io.Serializable
import java.util.Locale

/**
 * The activity is itself the item-click, scroll-bottom and favorite listener, so it is passed to
 * CollectionsAdapter in several argument slots and receives the adapter's callbacks.
 */
class CollectionActivity : BaseToolbarActivity(), ItemsClickListener, ScrollBottomListener, FavoriteProductListener {

    /**
     * Created on first access, which happens in setupActionsCard through the
     * viewModel::sortItemSelected reference, before viewModel.onCreate runs.
     */
    private val viewModel by lazy { getViewModel<CollectionViewModel>() }
    /**
     * Assigned in onCreate before setupView, which binds it to recyclerView; every later use is
     * null-safe.
     */
    private var adapter: CollectionsAdapter? = null
    /**
     * Set true when a card animation starts and cleared only by the transition-end callback, so
     * show and hide requests during an animation are dropped.
     */
    private var isRunningAnimation: Boolean = false
    /**
     * Its only target is actionsCard, added in setupActionsCard, so other layout changes in
     * rootLayout are not slid.
     */
    private val slideTransition = Slide(Gravity.TOP)
    /**
     * These getters call findViewById on every access; nothing is cached.
     */
    private val rootLayout: ViewGroup get() = findViewById(R.id.rootLayout)
    private val actionsCard: View get() = findViewById(R.id.actionsCard)
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val sortBySpinner: Spinner get() = findViewById(R.id.sortBySpinner)
    private val filterBy: View get() = findViewById(R.id.filterBy)
    private val errorState: View get() = findViewById(R.id.errorState)
    private val progressIndicator: View get() = findViewById(R.id.progressIndicator)
    private val cartIconView: CartIconView get() = findViewById(R.id.cartIconView)

    private val canShowActionsCard: Boolean
        get() = !actionsCard.isVisible && !isRunningAnimation

    private val canHideActionsCard: Boolean
        get() = actionsCard.isVisible && !isRunningAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        // A deep-link query parameter takes precedence; the intent extra is used only when the URI
        // has no collection_id.
        val collectionId = intent?.data?.getQueryParameter("collection_id")
            ?: intent?.getStringExtra("collection_id")

        val collectionShopifyId = intent?.getStringExtra("collection_shopify_id")
        val collectionHandle = intent?.getStringExtra("collectionHandle")
        val collection = intent?.getSerializableExtra("collection") as? Storefront.Collection
        val title = intent.getStringExtra("title")?.uppercase(Locale.getDefault())

        // Must exist before setupView, which assigns it to the RecyclerView. Quick add is off when
        // the app configuration or any part of its chain is null.
        adapter = CollectionsAdapter(
            Glide.with(this),
            this,
            this,
            BelvirexConfiguration.app?.settings?.themeOptions?.isQuickAddProductEnabled ?: false,
            this,
            collection
        )
        // setupView comes first because it wires the spinner and filter button to the view model
        // and binds the adapter.
        setupView()
        viewModel.onCreate(title, collectionId, collectionShopifyId, collectionHandle, collection)
        registerObservers()

        collection?.let {
            AnalyticsHelper.logCollectionViewed(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The same request code 1057 is used when launching product details in
        // showProductDetailsObserver. Other codes, cancelled results and unknown actions are
        // ignored.
        if (requestCode == 1057 && resultCode == RESULT_OK) {
            (data?.getSerializableExtra("action") as? CollectionResultAction)?.let { action ->
                when (action) {
                    CollectionResultAction.GO_TO_CART -> navigateToCart()
                    CollectionResultAction.FAVORITE_PRODUCT -> getFavoriteExtra(data)
                    else -> Unit
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    override fun onHomeClicked() {
        super.onHomeClicked()
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    private fun navigateToCart() {
        startActivity(AddressableActivities.CART_ACTIVITY.getIntentFor(packageName))
    }

    /**
     * Runs only when a ProductWithVariantId is present; a missing or non-Boolean add_in_wish_list
     * extra counts as false, i.e. removal.
     */
    private fun getFavoriteExtra(data: Intent?) {
        (data?.getSerializableExtra("product_favorite") as? ProductWithVariantId)?.let { product ->
            val addInWishList = (data.getSerializableExtra("add_in_wish_list") as? Boolean).orFalse()
            viewModel.onWishlistItemUpdated(addInWishList, product)
        }
    }

    private fun setupView() {
        setupActionsCard()
        cartIconView.setSafeOnClickListener {
            startCart()
        }
        setupToolbar(toolbar)
        toolbar.updateToolbarItemsColor()
        toolbar.updateBackgroundColor()
        recyclerView.removeItemAnimator()
        recyclerView.adapter = adapter
        // The card starts hidden only if the layout made it visible; otherwise canHideActionsCard
        // is false and nothing animates. It is shown later by showFiltersButtonObserver.
        hideActionsCard()
    }

    private fun setupActionsCard() {
        sortBySpinner.adapter = SortAdapter(this, viewModel::sortItemSelected)
        filterBy.setSafeOnClickListener { viewModel.showFilters() }
        slideTransition.addTarget(actionsCard)
    }

    private fun showActionsCard() {
        if (canShowActionsCard) {
            startActionsCardAnimation(View.VISIBLE)
        }
    }

    private fun hideActionsCard() {
        if (canHideActionsCard) {
            startActionsCardAnimation(View.GONE)
        }
    }

    /**
     * endTransitions finishes any running slide first so two transitions never overlap.
     * beginDelayedTransition must come before the visibility change, otherwise the change is
     * applied without animation.
     */
    private fun startActionsCardAnimation(visibility: Int) {
        isRunningAnimation = true
        TransitionManager.endTransitions(rootLayout)
        slideTransition.updateLayoutOnTransitionEnd(rootLayout) {
            isRunningAnimation = false
        }

        TransitionManager.beginDelayedTransition(rootLayout, slideTransition)
        actionsCard.visibility = visibility
    }

    /**
     * An empty list hides the RecyclerView and shows errorState instead; the adapter still
     * receives the empty list.
     */
    private fun setupProductsData(products: List<ProductWithVariant>) {
        recyclerView.setVisible(products.isNotEmpty())
        errorState.setVisible(products.isEmpty())
        adapter?.setProducts(products)
    }

    /**
     * Each pair links one view model stream to the handler that updates the screen; single-event
     * streams use setupSingleEventObserver.
     */
    private fun registerObservers() {
        setupObserver(viewModel.productsLiveData to { products: List<ProductWithVariant> -> setupProductsData(products) })
        setupObserver(viewModel.progressLiveData to { isLoading: Boolean? -> onProgressChange(isLoading) })
        setupObserver(viewModel.showFiltersDialogSingleEvent to { collections: FilterDialogData -> presentFiltersDialog(collections) })
        setupObserver(viewModel.titleLiveData to { title: String -> updateTitle(title) })
        setupSingleEventObserver(viewModel.hideFiltersSingleEvent to { hideFilters() })
        setupObserver(viewModel.productsCountLiveData to { count: Int -> updateProductsCount(count) })
        setupObserver(viewModel.favoriteDataSingleLiveEvent to { settingsData: CollectionListFavoriteSettingsData -> updateFavoriteData(settingsData) })
        setupSingleEventObserver(viewModel.noSessionSingleLiveEvent to { showNoSessionDialog() })
        setupObserver(viewModel.genericErrorLiveData to { errorRes: Int -> genericErrorObserver(errorRes) })
        setupObserver(viewModel.showFiltersButtonLiveData to { show: Boolean -> showFiltersButtonObserver(show) })
        setupObserver(viewModel.updateWishListErrorLiveEvent to { update: String -> updateWishListErrorObserver(update) })
        setupObserver(viewModel.refreshProductAtIndexLiveEvent to { index: Int -> refreshProductAtIndexObserver(index) })
        setupObserver(viewModel.showProductDetailsLiveEvent to { productCollectionId: ProductWithCollectionDetails -> showProductDetailsObserver(productCollectionId) })
    }

    /**
     * Redraws one row, for example after its favorite state changed, without rebinding the whole
     * list.
     */
    private fun refreshProductAtIndexObserver(index: Int) {
        adapter?.notifyItemChanged(index)
    }

    /**
     * The product must be cast to Serializable to go into the intent. request_code repeats the
     * request code so the details screen can see it.
     */
    private fun showProductDetailsObserver(productCollectionId: ProductWithCollectionDetails) {
        startActivityForResult(
            AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(
                packageName
            ).apply {
                putExtra(
                    "product",
                    productCollectionId.product as Serializable
                )
                putExtra("collection_id", productCollectionId.collectionId)
                putExtra("request_code", 1057)
                putExtra(
                    "isFromPlusSizeCollection",
                    productCollectionId.isFromPlusSizeCollection
                )
            }, 1057
        )
    }

    private fun updateWishListErrorObserver(update: String) {
        showErrorDialog(update)
    }

    private fun showNoSessionDialog() {
        createAccountAlertDialog()
    }

    /**
     * Favorite settings are given to the adapter, which uses them when drawing rows.
     */
    private fun updateFavoriteData(settingsData: CollectionListFavoriteSettingsData) {
        adapter?.setCollectionListFavoriteSettingsData(settingsData)
    }

    /**
     * The title is upper-cased again here because titleLiveData can supply a value that was not
     * upper-cased in onCreate.
     */
    private fun updateTitle(title: String) {
        setTitle(title.uppercase(Locale.getDefault()))
    }

    private fun hideFilters() {
        filterBy.gone()
    }

    /**
     * A null value leaves the indicator as it is; only true or false changes it.
     */
    private fun onProgressChange(isLoading: Boolean?) {
        isLoading?.let {
            if (it) {
                progressIndicator.visible()
            } else {
                progressIndicator.gone()
            }
        }
    }

    /**
     * Chosen filters go straight to viewModel.applyFilters through the callback.
     */
    private fun presentFiltersDialog(collections: FilterDialogData) {
        FilterDialog(this, viewModel::applyFilters, collections).show()
    }

    /**
     * A scroll of dy 50 hides the card and dy -50 shows it. Values from -40 to 40, such as 20, do
     * nothing, so small movements do not make the card flicker.
     */
    private fun setupScrollListener() {
        // Hide the actions card when scrolling down, show it again when scrolling up
        recyclerView.onScrolled { _, _, dy ->
            if (dy > 40)
                hideActionsCard() else if (dy < -40) showActionsCard()
        }
    }

    private fun updateProductsCount(count: Int) {
        cartIconView.updateProductsCount(count)
    }

    /**
     * finish() is passed as the dialog's callback, so a generic error closes the screen.
     */
    private fun genericErrorObserver(errorRes: Int) {
        showErrorDialog(errorRes) { finish() }
    }

    /**
     * The scroll listener is attached only here, so the card does not react to scrolling until the
     * view model has sent this value.
     */
    private fun showFiltersButtonObserver(show: Boolean) {
        filterBy.setVisible(show)
        setupScrollListener()
        showActionsCard()
    }

    private fun startCart() {
        startActivity(AddressableActivities.CART_ACTIVITY.getIntentFor(packageName))
    }

    /**
     * collectionId and isFromPlusSizeCollection are not forwarded; only the product reaches the
     * view model. The details screen itself is opened from showProductDetailsObserver.
     */
    override fun onProductClicked(product: Storefront.Product, collectionId: String?, isFromPlusSizeCollection: Boolean) {
        AnalyticsHelper.logCollectionProductClicked(product)
        viewModel.onProductClicked(product)
    }

    /**
     * The dialog receives the collection passed to it, which can be null.
     */
    override fun onQuickAddClicked(product: Storefront.Product, collection: Storefront.Collection?) {
        QuickAddDialogFragment.newInstance(product, collection).apply {
            show(supportFragmentManager, tag)
        }
    }

    /**
     * Lets the view model load the next page when the adapter reports the list end.
     */
    override fun onBottomReached() {
        viewModel.onListBottomReached()
    }

    /**
     * The favorite state and the chosen variant go to the view model, which reports the result
     * through refreshProductAtIndexLiveEvent or updateWishListErrorLiveEvent.
     */
    override fun onFavoriteClicked(
        markAsFavorite: Boolean,
        product: Storefront.Product,
        productVariant: Storefront.ProductVariant
    ) {
        viewModel.onFavoriteClicked(markAsFavorite, product, productVariant)
    }
}
