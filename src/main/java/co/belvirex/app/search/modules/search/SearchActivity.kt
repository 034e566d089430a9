/*
 * Shows product search results for text typed into a search bar or for a scanned barcode, while
 * SearchViewModel does all querying and this activity only renders what its LiveData emits.
 * onCreate builds the adapter before the layout so setupView can attach it. It then wires the
 * search bar to viewModel.onSearchChange and subscribes to the products, progress and
 * scanner-visibility streams. Reaching the bottom of the list asks the view model for more results
 * using the current bar text. Tapping a product opens product details; an OK result from there
 * opens the cart, and an OK result from the scanner hands the scanned code to the view model.
 */
package co.belvirex.app.search.modules.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.search.R
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity
import co.belvirex.app.search.utils.adapters.ProductSearchAdapter
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.utils.customviews.EmptyStateView
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

class SearchActivity: BaseToolbarActivity(), ItemsClickListener, ScrollBottomListener {
    /**
     * Resolved lazily on first access, so ViewModelProvider runs only once the activity exists and
     * returns the instance retained across configuration changes.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }

    private var adapter: ProductSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before setupView, which assigns it to the RecyclerView; the activity passes
        // itself for both remaining arguments.
        adapter = ProductSearchAdapter(Glide.with(this), this, this)
        setContentView(R.layout.activity_search)
        setupView()
        setupEditText()
        registerObservers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results from either launched activity are ignored.
        if (resultCode != Activity.RESULT_OK) return

        // Request code 42 is used only when opening product details, so an OK result from that
        // screen leads straight to the cart.
        if (requestCode == REQUEST_CODE_BUY_NOW_START_CART) {
            startCart()
            return
        }

        if (requestCode == REQUEST_CODE_BARCODE_SCANNER && data != null) {
            val scannedCode: String? = data.getStringExtra(BARCODE_SCANNER_CODE_INTENT_KEY)

            // A missing extra gives null and is dropped; otherwise the view model switches to
            // barcode mode, which later paging also uses.
            scannedCode?.let {
                viewModel.barcodeCaptured(scannedCode)
            }
        }
    }

    override fun onHomeClicked() {
        supportFinishAfterTransition()
    }

    private fun registerObservers() {
        with(viewModel) {
            setupObserver(productsLiveData to this@SearchActivity::setupProductsData)
            setupObserver(progressLiveData to this@SearchActivity::onProgressChange)
            setupObserver(showBarcodeScannerLiveData to this@SearchActivity::showBarcodeScanner)
        }
    }

    private fun setupEditText() {
        with(intent) {
            val hintText = getStringExtra("hint")
            // The hint comes from the launching intent's "hint" extra and may be null; every
            // change to the bar's text starts a fresh search through onSearchChange.
            findViewById<SearchBar>(R.id.searchBar).setup(hintText, onSearchChanged = viewModel::onSearchChange)
        }
    }

    private fun setupView() {
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setupToolbar(this)
            hideToolbarTitle()
        }

        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            this.adapter = this@SearchActivity.adapter
        }
        
        findViewById<LinearLayout>(R.id.barcodeScannerLayout).setSafeOnClickListener {
            startBarcodeScanner()
        }

        // Kept hidden until a first result list arrives; from then on setupProductsData toggles it
        // against the list.
        findViewById<EmptyStateView>(R.id.searchEmptyStateView).gone()
    }

    private fun startCart() {
        AddressableActivities.CART_ACTIVITY.getIntentFor(packageName)
            .also { startActivity(it) }
    }

    private fun startBarcodeScanner() {
        val intent = Intent(this, BarcodeScannerActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_BARCODE_SCANNER)
        // Replaces the default transition with a fade for the scanner screen.
        overridePendingTransition(co.belvirex.app.R.anim.fade_in, co.belvirex.app.R.anim.fade_out)
    }

    private fun onProgressChange(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progressIndicator).setVisible(isLoading)
    }

    private fun setupProductsData(data: List<ProductSearchItem>) {
        if (data.isNotEmpty()) {
            findViewById<EmptyStateView>(R.id.searchEmptyStateView).gone()
            findViewById<RecyclerView>(R.id.recyclerView).visible()
            // Pooled row views are discarded before the new list is handed to the adapter.
            findViewById<RecyclerView>(R.id.recyclerView).recycledViewPool.clear()
            adapter?.setProducts(data)
        } else {
            // An empty result list hides the list and shows the empty state instead.
            findViewById<RecyclerView>(R.id.recyclerView).gone()
            findViewById<EmptyStateView>(R.id.searchEmptyStateView).visible()
        }
    }

    private fun showBarcodeScanner(shouldShow: Boolean?) {
        // Null, meaning nothing posted, is treated the same as false and hides the scanner entry.
        findViewById<LinearLayout>(R.id.barcodeScannerLayout).setVisible(shouldShow == true)
    }

    override fun onProductClicked(product: Storefront.Product, collectionId: String?, isFromPlusSizeCollection: Boolean) {
        hideKeyboard()
        AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("product", product)
            putExtra("collection_id", collectionId)
            // Launched for a result so that an OK reply reaches onActivityResult and opens the
            // cart.
            startActivityForResult(this, REQUEST_CODE_BUY_NOW_START_CART)
        }
    }

    override fun onBottomReached() {
        // The view model replaces this text with the scanned barcode when the last search was a
        // scan.
        viewModel.loadMore(findViewById<SearchBar>(R.id.searchBar).text)
    }
}

/**
 * File-private request codes and extra key shared between launching the screens and reading their
 * results.
 */
private const val REQUEST_CODE_BUY_NOW_START_CART = 42
private const val REQUEST_CODE_BARCODE_SCANNER = 1056
private const val BARCODE_SCANNER_CODE_INTENT_KEY = "scannedCode"
