/*
 * Shows one product's details screen. The Intent extras are handed to ProductDetailsViewModel, and
 * the view model's observed values are drawn into the layout: image carousel, prices, options,
 * reviews, wish-list state, banners and related products. User actions go the other way. Clicks on
 * the add-to-bag section, arrow buttons, rating bar, color spinner and favorite button call
 * view-model methods, and their results come back as observed values or single events that open
 * screens or dialogs. onCreate must build the carousel adapter before setupView, because setupView
 * reads that field. On closing, the screen may set a result Intent carrying a favorite change or a
 * go-to-cart request for its caller.
 */
package co.belvirex.app.productdetails.modules.details

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.models.quadpay.QuadPayMessage
import co.belvirex.app.modules.base.GooglePayBaseActivity
import co.belvirex.app.modules.fullimage.FullImageActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.modules.description.ProductDescriptionActivity
import co.belvirex.app.productdetails.modules.reviews.ReviewsActivity
import co.belvirex.app.productdetails.modules.storecredit.StoreCreditActivity
import co.belvirex.app.productdetails.modules.writereview.WriteReviewActivity
import co.belvirex.app.productdetails.utils.adapters.ProductColorAdapter
import co.belvirex.app.productdetails.utils.adapters.RelatedProductsAdapter
import co.belvirex.app.productdetails.utils.adapters.UserReviewAdapter
import co.belvirex.app.productdetails.utils.customviews.AddToBagSectionView
import co.belvirex.app.productdetails.utils.customviews.ProductOptionsSelectorView
import co.belvirex.app.productdetails.utils.helpers.PagerSnapHelper
import co.belvirex.app.productdetails.utils.listeners.ProductOptionsSelectionListener
import co.belvirex.app.productdetails.utils.pokos.VariantSpinnersData
import co.belvirex.app.productdetails.utils.viewHolders.ImageCarouselAdapter
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.customviews.ArrowButton
import co.belvirex.app.utils.customviews.SubscriptionView
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.CollectionResultAction
import co.belvirex.app.utils.extensions.createAccountAlertDialog
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.imageDialog
import co.belvirex.app.utils.extensions.imageWithMessageDialog
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.share
import co.belvirex.app.utils.extensions.showAlertDialog
import co.belvirex.app.utils.extensions.showErrorDialog
import co.belvirex.app.utils.extensions.showSubscriptionOptionsDialog
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.getCompatColor
import co.belvirex.app.utils.extensions.getCompatDrawable
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.shopify.getCompareAtPrice
import co.belvirex.app.utils.extensions.shopify.getMaxPrice
import co.belvirex.app.utils.extensions.shopify.getPrice
import co.belvirex.app.utils.extensions.shopify.getPriceColor
import co.belvirex.app.utils.extensions.shopify.getShopUrl
import co.belvirex.app.utils.listeners.FavoriteButtonListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.SimpleOnItemSelectedListener
import co.belvirex.app.utils.pokos.ImageWithMessageDialogData
import co.belvirex.app.utils.pokos.ProductTagData
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption

import com.bumptech.glide.Glide
import com.kingfisher.easyviewindicator.RecyclerViewIndicator
import com.shopify.buy3.Storefront
import com.varunest.sparkbutton.SparkButton

import java.util.Locale

/**
 * Acts as the ItemsClickListener for the related-products adapter and the color spinner through
 * onProductClicked. Acts as the favorite SparkButton's listener through onEvent.
 */
@Suppress("LargeClass", "LongMethod")
class ProductDetailsActivity : GooglePayBaseActivity(), ItemsClickListener, FavoriteButtonListener {

    /**
     * Created on first access and scoped to this activity by ViewModelProvider, so the same
     * instance survives configuration changes. processIntent is the first code in onCreate to
     * touch it; the snap-helper lambda from setupView only reads it later.
     */
    private val viewModel: ProductDetailsViewModel by lazy {
        ViewModelProvider(this).get(ProductDetailsViewModel::class.java)
    }

    /**
     * Nullable only because it is built in onCreate rather than at construction; it is set before
     * setupView attaches it to the carousel RecyclerView.
     */
    private var productImagesAdapter: ImageCarouselAdapter? = null
    /**
     * Kept so selectedImageIndexObserver can pass it the index of a scroll the code itself starts.
     */
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Replaced with a new adapter every time a non-empty related-products list arrives.
     */
    private var relatedProductsAdapter: RelatedProductsAdapter? = null
    /**
     * Filled from the product's shop URL in setupLinks; a share tap before the product arrives
     * passes the initial value.
     */
    private var shareString: String = ""
    /**
     * Only read in onPrepareOptionsMenu, so a new value shows the next time the system prepares
     * the menu.
     */
    private var shareProductMenuItemVisibility: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One Glide request manager tied to this activity feeds the carousel; onImageClick is
        // passed so a tapped image opens full screen.
        val requestManager = Glide.with(this)
        productImagesAdapter = ImageCarouselAdapter(requestManager, ::onImageClick)
        // setupView also inflates the layout, so every findViewById call after it can find its
        // view.
        setupView()
        processIntent()
        registerObservers()
        registerClicks()
        // The enter transition waits until the carousel has its images (carouselImagesUrlsObserver
        // starts it), so the shared-element animation plays onto them.
        supportPostponeEnterTransition()
    }

    /**
     * Returning true makes the inflated menu appear.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_product_details, menu)

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The safe calls let a null menu, or a menu without the share item, pass without error.
        menu?.findItem(R.id.shareProduct)?.isVisible = shareProductMenuItemVisibility
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home goes through onBackPressed so the favorite result is set on that path too. Every
        // item, including unknown ids, returns true.
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.shareProduct -> {
                share(shareString)
            }
        }
        return true
    }

    override fun onBackPressed() {
        // A missing or non-Int extra gives null, and orZero turns that into 0, so no result is
        // set. Only a caller that passed 1057 gets the favorite result.
        val requestCode = intent.getSerializableExtra("request_code") as? Int
        if (requestCode.orZero() == 1057) {
            setResultAction(CollectionResultAction.FAVORITE_PRODUCT)
        }
        // Finishes with the reverse shared-element transition instead of a plain finish.
        supportFinishAfterTransition()
    }

    /**
     * The result is always RESULT_OK and always carries the action. For FAVORITE_PRODUCT it also
     * adds the view model's variant and the favorite button's current checked state, where true
     * means add to the wish list.
     */
    private fun setResultAction(action: CollectionResultAction) {
        val resultIntent = Intent()
        resultIntent.putExtra("action", action)

        if (action == CollectionResultAction.FAVORITE_PRODUCT) {
            // Reads the button rather than the view model, so the caller sees what the user last
            // left on screen.
            val addOrRemoveWishList = findViewById<SparkButton>(R.id.favoriteButton).isChecked
            resultIntent.putExtra("product_favorite", viewModel.getProductVariant())
            resultIntent.putExtra("add_in_wish_list", addOrRemoveWishList)
        }

        setResult(Activity.RESULT_OK, resultIntent)
    }

    private fun onImageClick(imageUrl: String) {
        val intent = Intent(this, FullImageActivity::class.java)
        intent.putExtra("url", imageUrl)
        startActivity(intent)
        // Replaces the default activity animation with a fade in and out.
        overridePendingTransition(co.belvirex.app.R.anim.fade_in, co.belvirex.app.R.anim.fade_out)
    }

    private fun showWebViewActivity(url: String, webviewTitleRes: Int) {
        val title = getString(webviewTitleRes)
        val intent = AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("url", url)
            // The title resource is uppercased with the device's default locale before it is sent
            // to the web view screen.
            putExtra("title", title.uppercase(Locale.getDefault()))
        }
        startActivity(intent)
    }

    private fun processIntent() {
        // Inside with(viewModel), the six-argument onCreate call resolves to the view model's
        // method, not this activity's onCreate(Bundle).
        with(viewModel) {
            // Each extra is read with a safe cast, so a missing or wrong-typed value reaches the
            // view model as null.
            val product = intent?.getSerializableExtra("product") as? Storefront.Product
            val activeVariantId = intent?.getSerializableExtra("variant_id") as? String
            val handle = intent?.getSerializableExtra("product_handle") as? String
            val productId = intent?.getSerializableExtra("product_id") as? String
            val collectionId = intent?.getSerializableExtra("collection_id") as? String
            // The safe call on intent makes the result Boolean?, and orFalse turns a null into
            // false.
            val isFromPlusSizeCollection =
                intent?.getBooleanExtra("isFromPlusSizeCollection", false).orFalse()
            onCreate(product, activeVariantId, handle, productId, collectionId, isFromPlusSizeCollection)
        }
    }

    private fun registerClicks() {

        findViewById<RelativeLayout>(R.id.quadPayLayout).setSafeOnClickListener {
            // Tapping the quadPayLayout row shows a modal image only, with no navigation.
            this.imageDialog(co.belvirex.app.R.drawable.quad_pay_modal_background)
        }

        // All three add-to-bag callbacks only forward to the view model; its reply comes back
        // through the observers registered in registerObservers.
        findViewById<AddToBagSectionView>(R.id.addToBagSectionView).setAddToBagClickListener {
            viewModel.addToCartClicked()
        }

        findViewById<AddToBagSectionView>(R.id.addToBagSectionView).setGooglePayButtonClickListener {
            viewModel.googlePayClicked()
        }

        findViewById<AddToBagSectionView>(R.id.addToBagSectionView).setNotifyWhenAvailableClickListener {
            viewModel.onNotifyBISClicked()
        }

        findViewById<TextView>(R.id.viewAllReviews).setSafeOnClickListener { viewModel.viewAllReviews() }
        findViewById<ArrowButton>(R.id.descriptionButton).setSafeOnClickListener { viewModel.descriptionClicked() }

        // Only a user touch counts. The bar is reset to 0 so it stays an empty invitation, and the
        // chosen rating opens the write-review screen. Example: a touch on the fourth star resets
        // the bar and sends 4.0 with the loaded product.
        findViewById<RatingBar>(R.id.firstReviewRatingBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (fromUser) {
                // The reset fires this listener again with fromUser false, so it does not loop;
                // with no product loaded yet, nothing opens.
                ratingBar.rating = 0F
                viewModel.productLiveData.value?.let { showWriteReview(rating, it) }
            }
        }

        findViewById<ArrowButton>(R.id.storeCreditButton).setSafeOnClickListener { viewModel.onStoreCreditClicked() }

        findViewById<ArrowButton>(R.id.fraudPreventionButton).setSafeOnClickListener { viewModel.onFraudPreventionButtonClicked() }

    }

    private fun setupView() {
        setContentView(R.layout.activity_product_details)
        // The toolbar becomes the action bar with its title hidden; the product name is shown in
        // itemName instead.
        findViewById<Toolbar>(R.id.toolbar).also { toolbar ->
            setupToolbar(toolbar)
            hideToolbarTitle()
        }

        // Assigning the flag replaces any paint flags the view already had.
        findViewById<TextView>(R.id.itemPriceCompareAt).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        // Checked and unchecked events from the favorite button arrive in onEvent.
        findViewById<SparkButton>(R.id.favoriteButton).setEventListener(this@ProductDetailsActivity)

        // Set up recycler view and indicator
        findViewById<RecyclerView>(R.id.recyclerView).adapter = productImagesAdapter
        // The dot indicator follows the same RecyclerView that the snap helper pages.
        findViewById<RecyclerViewIndicator>(R.id.circleIndicator).setRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // Each page the user settles on is reported to the view model, which may answer through
        // selectedImageIndexLiveData.
        snapHelper = PagerSnapHelper { imagePosition ->
            viewModel.onImagesPositionChanged(imagePosition)
        }.also {
            it.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        }

    }

    /**
     * Binds each view-model stream to its handler. Pairs given to setupSingleEventObserver go to
     * handlers with no parameter, such as showCartObserver and navigateToStoreCredit. The other
     * pairs pass the emitted value on.
     */
    private fun registerObservers() {

        with(viewModel) {
            // These three streams go straight to bound observer methods on the add-to-bag custom
            // view, so this activity never touches their values.
            setupObserver(addToBagSectionData.addToCartTextRes to findViewById<AddToBagSectionView>(R.id.addToBagSectionView)::addToCartTextResObserver)
            setupObserver(addToBagSectionData.productAvailability to findViewById<AddToBagSectionView>(R.id.addToBagSectionView)::productAvailabilityObserver)
            setupObserver(addToBagSectionData.showGooglePay to findViewById<AddToBagSectionView>(R.id.addToBagSectionView)::showGooglePayObserver)
            setupObserver(productLiveData to ::setupInfo)
            setupObserver(carouselImagesUrlsLiveData to ::carouselImagesUrlsObserver)
            setupObserver(productNameLiveData to ::setupProductName)
            setupObserver(progressLiveData to ::progressObserver)
            setupObserver(productReviewLiveData to ::productReviewObserver)
            setupObserver(usersReviewsLiveData to ::usersReviewsObserver)
            setupObserver(isInWishList to ::isInWishListObserver)
            setupObserver(loggedInLiveData to ::loggedInLiveDataObserver)
            setupObserver(itemPriceCurrencyLiveData to ::selectedVariantObserver)
            setupObserver(showFavorite to ::showFavoriteObserver)
            setupObserver(productWithReviewSingleEvent to ::showReviewsActivity)
            setupObserver(productDescriptionSingleEvent to ::showProductDescription)
            setupObserver(googlePayProductCheckout to ::googlePayObserver)
            setupObserver(relatedProductsLiveData to ::relatedProductsObserver)
            setupObserver(promoBannerConfigLiveData to ::promoBannerConfigObserver)
            setupObserver(variantSpinnersDataLiveData to ::variantSpinnersDataObserver)
            setupObserver(showSubscriptionLiveData to ::subscriptionObserver)
            setupObserver(subscriptionSelectionLiveEvent to ::subscriptionSelectionObserver)
            setupObserver(showQuadPayLiveData to ::quadPayObserver)
            setupObserver(quadPayMessageLiveData to ::quadPayMessageObserver)
            setupSingleEventObserver(showCartLiveEvent to ::showCartObserver)
            setupObserver(updateWishListErrorLiveEvent to ::updateWishListErrorObserver)
            setupObserver(genericErrorLiveData to ::genericErrorObserver)
            setupObserver(showLoginDialogLiveEvent to ::showLoginDialogObserver)
            setupSingleEventObserver(showSubscribedToMessageBisLiveEvent to ::showSubscribedToBisMessageObserver)
            setupSingleEventObserver(storeCreditNavigationLiveEvent to ::navigateToStoreCredit)
            setupObserver(showStoreCreditButtonLiveEvent to ::showStoreCreditButtonVisibilityObserver)
            setupObserver(selectedImageIndexLiveData to ::selectedImageIndexObserver)
            setupObserver(productTagDataLiveEvent to ::productTagObserver)
            setupObserver(fraudPreventionNavigationLiveEvent to ::fraudPreventionNavigationObserver)
            setupObserver(showFraudPreventionButtonLiveEvent to ::showFraudPreventionButtonObserver)
            setupObserver(showShareProductButtonLiveData to ::showShareProductButtonObserver)
        }

    }

    private fun progressObserver(progress: Boolean) {
        with(findViewById<ProgressBar>(R.id.progressIndicator)) {
            if (progress) {
                visible()
            } else {
                gone()
            }
        }
    }

    /**
     * Despite the parameter name, the value is the message text for the error dialog. The favorite
     * button is flipped back to undo the toggle whose wish-list update failed.
     */
    private fun updateWishListErrorObserver(activityFinished: String) {
        showErrorDialog(activityFinished)
        backFavoriteButtonToPreviousState()
    }

    private fun backFavoriteButtonToPreviousState() {
        // This toggles the state rather than setting a known value. One call restores the state
        // only when exactly one tap preceded the failure.
        findViewById<SparkButton>(R.id.favoriteButton).isChecked =
            !findViewById<SparkButton>(R.id.favoriteButton).isChecked
    }

    /**
     * Runs on each product emission, so the compare-at price, share link and link buttons follow
     * the latest product.
     */
    private fun setupInfo(product: Storefront.Product) {
        setupCompareAt(product)
        setupLinks(product)
    }

    private fun setupProductName(productName: String) {
        findViewById<TextView>(R.id.itemName).text = productName
    }

    private fun setupLinks(product: Storefront.Product) {
        shareString = product.getShopUrl()
        // The size-guide and shipping buttons are made visible only when a URL exists; otherwise
        // they keep their layout state.
        getSizeGuideUrl(product)?.also { url -> showSizeGuide(url) }
        BelvirexConfiguration.settings?.themeOptions?.shippingInfoUrl?.also { url -> showShippingInfo(url) }
    }

    private fun showSizeGuide(url: String) {
        findViewById<ArrowButton>(R.id.sizeGuideButton).also { sizeGuideButton ->
            sizeGuideButton.visible()
            // The click handler captures this product's URL, so a later product replaces it
            // through another call here.
            sizeGuideButton.setSafeOnClickListener {
                showWebViewActivity(url, co.belvirex.app.R.string.size_guide)
            }
        }
    }

    private fun showShareProductButtonObserver(shouldShowShareProductButton: Boolean) {
        shareProductMenuItemVisibility = shouldShowShareProductButton
    }

    private fun showShippingInfo(url: String) {
        findViewById<ArrowButton>(R.id.shippingInfoButton).also { shippingInfoButton ->
            shippingInfoButton.visible()
            shippingInfoButton.setSafeOnClickListener {
                showWebViewActivity(url, co.belvirex.app.R.string.shipping_info)
            }
        }
    }

    private fun showStoreCreditButtonVisibilityObserver(showStoreCreditButton: Boolean) {
        // setVisible takes the flag both ways, so the button can be hidden again.
        findViewById<ArrowButton>(R.id.storeCreditButton).setVisible(showStoreCreditButton)
    }

    private fun showFraudPreventionButtonObserver(showFraudPreventionButton: Boolean) {
        findViewById<ArrowButton>(R.id.fraudPreventionButton).setVisible(showFraudPreventionButton)
    }

    /**
     * Takes no argument because it is bound through setupSingleEventObserver.
     */
    private fun navigateToStoreCredit() {
        startActivity(Intent(this, StoreCreditActivity::class.java))
    }

    private fun fraudPreventionNavigationObserver(fraudPreventionUrl: String) {
        showWebViewActivity(fraudPreventionUrl, co.belvirex.app.R.string.fraud_prevention)
    }

    private fun getSizeGuideUrl(product: Storefront.Product): String? {
        // Only when the configured store id equals this one literal does the size chart come from
        // the fixed choice below. Any other store uses the theme's size-guide URL, which may be
        // null and then leaves the button hidden.
        return if ("fnova" == BelvirexConfiguration.app?.shopifyStore) {
            getFashionNovaSizeGuide(product)
        } else {
            BelvirexConfiguration.settings?.themeOptions?.sizeGuideUrl
        }
    }

    private fun getFashionNovaSizeGuide(product: Storefront.Product): String {
        val mensSizeChart = "https://assets.example/files/sizechart-men.jpg"
        return when {
            // Matches a tag exactly equal to "Mens", since contains compares whole list elements.
            // Null tags or no match fall through to the general chart.
            product.tags?.contains("Mens") == true && mensSizeChart.isNotEmpty() -> {
                mensSizeChart
            }
            else -> "https://assets.example/files/Size_Chart.jpg"
        }
    }

    private fun googlePayObserver(product: CartItem) {
        // Checkout itself lives in GooglePayBaseActivity; this only hands it the cart item the
        // view model built.
        super.googlePayProductCheckout(product)
    }

    private fun relatedProductsObserver(relatedProducts: List<Storefront.Product>?) {
        // A null or empty list returns early, so the related-products section keeps its layout
        // state.
        if (relatedProducts.isNullOrEmpty()) return

        findViewById<ConstraintLayout>(R.id.relatedProductsLayout).visible()

        val requestManager = Glide.with(this)
        // Passing this as the listener routes taps on related products to onProductClicked.
        relatedProductsAdapter = RelatedProductsAdapter(requestManager, this)
        findViewById<RecyclerView>(R.id.relatedProductsRecyclerView).adapter = relatedProductsAdapter

        relatedProductsAdapter?.products = relatedProducts
    }

    /**
     * Text is always set, and the label is shown even when both colors are null.
     */
    private fun promoBannerConfigObserver(promoBannerConfig: PromoBannerConfig) {
        // Set text label
        findViewById<TextView>(R.id.promoBannerLabel).text = promoBannerConfig.text

        // Set text color
        promoBannerConfig.textColor?.let { textColor ->
            val finalTextColor = if (promoBannerConfig.backgroundColor?.let { textColor == it } == true) {
                getCompatColor(co.belvirex.app.R.color.white)
            } else {
                textColor
            }
            findViewById<TextView>(R.id.promoBannerLabel).setTextColor(finalTextColor)
        }

        // Set background color
        promoBannerConfig.backgroundColor?.let { backgroundColor ->
            findViewById<TextView>(R.id.promoBannerLabel).setBackgroundColor(backgroundColor)
        }

        findViewById<TextView>(R.id.promoBannerLabel).visible()
    }

    private fun selectedImageIndexObserver(selectedImageIndex: Int) {
        // The snap helper gets the index before the scroll, so it has it when the RecyclerView
        // moves.
        snapHelper?.setPositionToIgnoreChange(selectedImageIndex)
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(selectedImageIndex)
        // Posting to the current thread's looper moves the indicator update after the current
        // message, once the scroll request has been made.
        Handler().post {
            findViewById<RecyclerViewIndicator>(R.id.circleIndicator).setCurrentPosition(selectedImageIndex)
        }
    }

    /**
     * Options show only when some exist and there is more than one variant. Example: one variant
     * with a size option shows no selector. Colors are checked on their own, and either case makes
     * spinnerLayouts visible.
     */
    private fun variantSpinnersDataObserver(variantSpinnersData: VariantSpinnersData) {
        if (variantSpinnersData.productOptions.isNotEmpty() && variantSpinnersData.variantsCount > 1) {
            findViewById<LinearLayout>(R.id.spinnerLayouts).visible()
            setupProductOptions(variantSpinnersData.productOptions)
        }

        if (variantSpinnersData.productColors.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.spinnerLayouts).visible()
            setupProductColors(
                    variantSpinnersData.productColors,
                    variantSpinnersData.selectedColorIndex
                              )
        }
    }

    private fun setupProductOptions(productOptions: List<ProductOption>) {
        findViewById<ProductOptionsSelectorView>(R.id.optionsSelector).visible()
        findViewById<ProductOptionsSelectorView>(R.id.optionsSelector).bind(
                productOptions,
                object : ProductOptionsSelectionListener {
                    override fun onSelectedOptionsUpdated(selectedOptions: List<Storefront.SelectedOption>) {
                        // Every change in the selector sends the full list of selected options to
                        // the view model, not just the changed one.
                        viewModel.productOptionsValuesSelected(selectedOptions)
                    }
                })
        findViewById<View>(R.id.spinnerDivider).visible()
    }


    private fun setupProductColors(productColors: List<Storefront.Product>, selection: Int) {
        findViewById<LinearLayout>(R.id.productColorsLayout).visible()
        val requestManager = Glide.with(this)
        with(findViewById<Spinner>(R.id.productColorsSpinner)) {
            adapter = ProductColorAdapter(productColors, requestManager, this@ProductDetailsActivity)
            // The initial selection is set before the listener is attached, so it marks the
            // current color without starting navigation.
            setSelection(selection)
        }

        // A Spinner also reports its first selection after layout. The flag skips that first
        // callback whatever its item, so only later user picks open another product.
        var firstSelection = true
        findViewById<Spinner>(R.id.productColorsSpinner).onItemSelectedListener = SimpleOnItemSelectedListener { selectedItem ->
            if (selectedItem is Storefront.Product && !firstSelection) {
                // Uses the interface's defaults for collection id and plus-size flag, so neither
                // reaches the new screen.
                onProductClicked(selectedItem)
            }
            firstSelection = false
        }
    }

    private fun genericErrorObserver(activityFinished: Int) {
        // The value is a string resource id; finish is passed as the dialog's callback, so the
        // screen closes when that callback runs.
        showErrorDialog(activityFinished) { finish() }
    }

    private fun showLoginDialogObserver(imageWithMessageDialogData: ImageWithMessageDialogData) {
        imageWithMessageDialog(
            imageWithMessageDialogData.image,
            imageWithMessageDialogData.isTintApplied,
            imageWithMessageDialogData.messageId
        ) {
            // The dialog's action runs showLogin.
            showLogin()
        }
    }

    private fun showSubscribedToBisMessageObserver() {
        showAlertDialog(getString(co.belvirex.app.R.string.notify_when_available_confirmation))
    }

    private fun showReviewsActivity(productWithReview: ProductWithReview) {
        val intent = Intent(this, ReviewsActivity::class.java)
        intent.putExtra("product_with_reviews", productWithReview)
        startActivity(intent)
    }

    /**
     * An empty list shows the write-first-review panel. Otherwise the reviews panel gets an
     * adapter whose callback opens all reviews, the same as the viewAllReviews link.
     */
    private fun usersReviewsObserver(reviews: List<Review>) {
        if (reviews.isEmpty()) {
            findViewById<LinearLayout>(R.id.addFirstReviewPanel).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.reviewsPanel).visible()
            findViewById<RecyclerView>(R.id.reviewsRecyclerView).adapter = UserReviewAdapter(this, reviews) { viewModel.viewAllReviews() }
        }
    }

    /**
     * Receives a price string already formatted by the view model, not a variant object.
     */
    private fun selectedVariantObserver(itemPrice: String) {
        findViewById<TextView>(R.id.itemPrice).text = itemPrice
    }

    private fun showFavoriteObserver(showFavorite: Boolean) {
        findViewById<RelativeLayout>(R.id.favoriteContainer).setVisible(showFavorite)
    }

    private fun loggedInLiveDataObserver(loggedIn: Boolean) {
        // When logged out, the notLoggedClick view is shown and its tap opens the create-account
        // prompt instead of toggling the favorite.
        if (!loggedIn) {
            findViewById<View>(R.id.notLoggedClick).visible()
            findViewById<View>(R.id.notLoggedClick).setSafeOnClickListener {
                createAccountAlertDialog()
            }
        }

        // Enabled state follows the login flag in both directions, unlike the overlay above.
        findViewById<SparkButton>(R.id.favoriteButton).isEnabled = loggedIn
    }

    private fun isInWishListObserver(isInWishList: Boolean) {
        findViewById<SparkButton>(R.id.favoriteButton).isChecked = isInWishList
    }

    private fun productReviewObserver(productReview: ProductReview) {
        findViewById<RatingBar>(R.id.ratingBar).visible()
        findViewById<TextView>(R.id.rattingCount).visible()
        // The average goes to the bar and the total count goes next to it as plain text.
        findViewById<RatingBar>(R.id.ratingBar).rating = productReview.averageRating
        findViewById<TextView>(R.id.rattingCount).text =
            productReview.total.toString()
    }

    private fun subscriptionObserver(visible: Boolean) {
        findViewById<SubscriptionView>(R.id.subscriptionView).setVisible(visible)
    }

    private fun subscriptionSelectionObserver(options: List<RechargeSubscriptionOption>) {
        // Shows the subscription options; the user's choice goes to purchaseTypeSelected.
        showSubscriptionOptionsDialog(this, options) { selectedOption ->
            viewModel.purchaseTypeSelected(selectedOption)
        }
    }

    private fun quadPayMessageObserver(quadPayMessage: QuadPayMessage) {
        // The message resource is a format string whose two arguments are the installment count
        // and the price, in that order.
        findViewById<TextView>(R.id.quadPayText).text = getString(
                quadPayMessage.messageRes,
                quadPayMessage.installments,
                quadPayMessage.price
                                                                 )
    }

    private fun quadPayObserver(showQuadPay: Boolean) {
        findViewById<RelativeLayout>(R.id.quadPayLayout).setVisible(showQuadPay)
    }


    private fun showCartObserver() {
        // The caller gets GO_TO_CART and decides what to open; this screen only closes.
        setResultAction(CollectionResultAction.GO_TO_CART)
        supportFinishAfterTransition()
    }

    private fun setupCompareAt(product: Storefront.Product) {
        with(findViewById<TextView>(R.id.itemPriceCompareAt)) {
            // The struck-through price hides when the compare-at price is not above the price and
            // no promo-banner discount is applied. Example: compare-at 30, price 30, no discount
            // hides it. An applied discount keeps it visible even then.
            if (product.getCompareAtPrice() <= product.getPrice() && !viewModel.hasAppliedPromoBannerDiscount) {
                gone()
            } else {
                visible()
                // The text is getMaxPrice formatted as currency, not getCompareAtPrice.
                text = product.getMaxPrice().getAsCurrency()
            }
        }

        // The price color also depends on the discount flag, so it is set on every product
        // emission along with the compare-at line.
        findViewById<TextView>(R.id.itemPrice).setTextColor(
                ContextCompat.getColor(
                        this,
                        product.getPriceColor(
                                viewModel.hasAppliedPromoBannerDiscount
                                             )
                                      )
                                                           )
    }

    private fun carouselImagesUrlsObserver(imagesUrls: List<String>) {
        // After the adapter gets new URLs, the indicator is told to recount, so its dots match the
        // number of images.
        productImagesAdapter?.setImages(imagesUrls)
        findViewById<RecyclerViewIndicator>(R.id.circleIndicator).forceUpdateItemCount()
        // Ends the transition postponed in onCreate, now that the carousel has content to animate
        // onto.
        supportStartPostponedEnterTransition()
    }

    private fun showProductDescription(description: String) {
        val intent = Intent(this, ProductDescriptionActivity::class.java)
        intent.putExtra("productDescription", description)
        startActivity(intent)
    }

    private fun showWriteReview(productReview: Float, product: Storefront.Product) {
        val intent = Intent(this, WriteReviewActivity::class.java)
        // The tapped rating goes as a Float, with the whole product as a second extra.
        intent.putExtra("product_review", productReview)
        intent.putExtra("product", product)
        startActivity(intent)
    }

    private fun showLogin() {
        val intent =
            AddressableActivities.USER_AUTHENTICATION_ACTIVITY.getIntentFor(
                packageName
                                                                           )

        // Opened for a result under request code 44.
        startActivityForResult(intent, 44)
    }

    private fun productTagObserver(productTagData: ProductTagData) {
        // Color, background and text all come from resource ids in productTagData before the tag
        // is shown.
        with(findViewById<TextView>(R.id.productTag)) {
            setTextColor(this@ProductDetailsActivity.getCompatColor(productTagData.textColorRes))
            background = this@ProductDetailsActivity.getCompatDrawable(productTagData.backgroundRes)
            text = getString(productTagData.textRes)
            setVisible(true)
        }
    }

    override fun onProductClicked(
        product: Storefront.Product,
        collectionId: String?,
        isFromPlusSizeCollection: Boolean
    ) {
        // Only the product extra is sent, without a variant, collection or plus-size flag. This
        // screen then finishes, so a product opened from here replaces the current one instead of
        // stacking on it.
        val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("product", product)
        }

        startActivity(intent)
        supportFinishAfterTransition()
    }

    override fun onEvent(button: ImageView?, buttonState: Boolean) {
        // A checked button adds the selected variant to the wish list; an unchecked one removes
        // the product, with no variant given.
        if (buttonState) {
            viewModel.addSelectedVariantToWishList()
        } else {
            viewModel.removeProductFromWishList()
        }
    }
}
