/*
 * Drives the product details screen: it loads a product, picks a variant and publishes the price,
 * images, options, reviews, wishlist state and integration flags through LiveData fields and
 * one-shot events. A product comes from a handle, an id, a variant id or a passed object; the
 * fetch path ends in setProduct, which runs the integration checks, publishes the product and then
 * selects a variant. Each variant change, whether from option spinners, the image carousel or
 * setup, goes through variantSelected, which reprices, moves the image, saves the item as recently
 * viewed and rebuilds the spinner data. Asynchronous work is counted in loadingCount, which drives
 * the progress indicator. Cart, Google Pay and wishlist actions all need both the product and the
 * selected variant.
 */
package co.belvirex.app.productdetails.modules.details

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.R
import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.WishList
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.models.quadpay.QuadPayMessage
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.modules.base.BaseWishlistViewModel
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.utils.dataSources.nosto.NostoDataSource
import co.belvirex.app.productdetails.utils.dataSources.nosto.NostoDataSourceInterface
import co.belvirex.app.productdetails.utils.pokos.VariantSpinnersData
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepository
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepositoryInterface
import co.belvirex.app.productdetails.utils.repositories.ShopifyColorSearchRepository
import co.belvirex.app.productdetails.utils.repositories.ShopifyColorSearchRepositoryInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.dataSources.shopify.variants.VariantsDataSourceInterface
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.exceptions.NoVariantsToRemoveFromWishlistException
import co.belvirex.app.utils.extensions.*
import co.belvirex.app.utils.extensions.shopify.*
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.PromoBannerHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.ImageWithMessageDialogData
import co.belvirex.app.utils.pokos.ProductTagData
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository
import co.belvirex.app.utils.repositories.quadpay.QuadPayRepository
import co.belvirex.app.utils.repositories.quadpay.QuadPayRepositoryInterface
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepositoryInterface
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.recharge.RechargeRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishListRepository
import co.belvirex.app.utils.repositories.wishlist.WishListRepositoryInterface

import com.shopify.buy3.Storefront

import java.math.BigDecimal

/**
 * Each collaborator defaults to a shared singleton and can be swapped through the constructor.
 */
class ProductDetailsViewModel(
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val productsDataSource: ProductsDataSourceInterface = ShopifyProductsDataSource,
    internal val wishListRepository: WishListRepositoryInterface = WishListRepository,
    private val productReviewRepository: ProductReviewRepositoryInterface = ProductReviewRepository,
    private val relatedProductsDataSource: NostoDataSourceInterface = NostoDataSource,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper,
    private var userRepository: UserRepositoryInterface = UserRepository,
    private val recentlyViewedRepository: RecentlyViewedRepositoryInterface = RecentlyViewedRepository,
    private val shopifyColorSearchRepository: ShopifyColorSearchRepositoryInterface = ShopifyColorSearchRepository,
    private val rechargeRepository: RechargeRepositoryInterface = RechargeRepository,
    private val variantsDataSource: VariantsDataSourceInterface = ShopifyVariantsDataSource,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val quadPayRepository: QuadPayRepositoryInterface = QuadPayRepository,
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository,
    resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    val addToBagSectionData: AddToBagSectionData = AddToBagSectionData(
        belvirexConfiguration,
        shopifyStoreRepository,
        GooglePayCheckoutRepository,
    ),
) : BaseWishlistViewModel(resourceRepository) {

    // Passed into product-view analytics in setProduct.
    private var collectionId: String? = null
    // Only this first page of reviews is requested here.
    private val defaultReviewsPage: Int = 1

    // Non-null only when recharge is enabled and checkRechargeable accepts the current product.
    private var rechargeProduct: RechargeProduct? = null
    private var selectedVariant: Storefront.ProductVariant? = null
    // Holds the cart item built by addToCartClicked so that purchaseTypeSelected can add it after
    // the user picks a purchase type.
    private var selectedItem: CartItem? = null
    // Never reassigned, so a variant selected during setup always shows image 0.
    private var defaultImageIndex: Int = 0
    // Passed to the image and variant lookups so that they can pick differently for a plus-size
    // collection.
    private var isFromPlusSizeCollection: Boolean = false

    // Updated on each variant change; it is true only while the promo banner price is the one
    // being shown.
    var hasAppliedPromoBannerDiscount: Boolean = false

    val productLiveData: MutableLiveData<Storefront.Product?> = MutableLiveData()
    val carouselImagesUrlsLiveData: MutableLiveData<List<String>?> = MutableLiveData()
    val productNameLiveData: MutableLiveData<String?> = MutableLiveData()
    val progressLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showFavorite: MutableLiveData<Boolean> = MutableLiveData()
    val isInWishList: MutableLiveData<Boolean> = MutableLiveData()
    val wishListLiveData: MutableLiveData<WishList> = MutableLiveData()
    val loggedInLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val productReviewLiveData: MutableLiveData<ProductReview?> = MutableLiveData()
    val usersReviewsLiveData: MutableLiveData<List<Review>?> = MutableLiveData()
    // Carries a string resource id for a generic error message.
    val genericErrorLiveData: SingleLiveEvent<Int?> = SingleLiveEvent()
    val productWithReviewSingleEvent: SingleLiveEvent<ProductWithReview> = SingleLiveEvent()
    val productDescriptionSingleEvent: SingleLiveEvent<String?> = SingleLiveEvent()
    val googlePayProductCheckout: SingleLiveEvent<CartItem> = SingleLiveEvent()
    val relatedProductsLiveData: MutableLiveData<List<Storefront.Product>> = MutableLiveData()
    val promoBannerConfigLiveData: MutableLiveData<PromoBannerConfig> = MutableLiveData()
    val itemPriceCurrencyLiveData: MutableLiveData<String> = MutableLiveData()
    var selectedImageIndexLiveData: MutableLiveData<Int> = MutableLiveData()

    var variantSpinnersDataLiveData: MutableLiveData<VariantSpinnersData?> = MutableLiveData()
    var showSubscriptionLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var subscriptionSelectionLiveEvent: SingleLiveEvent<List<RechargeSubscriptionOption?>?> = SingleLiveEvent()
    var showQuadPayLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var quadPayMessageLiveData: MutableLiveData<QuadPayMessage?> = MutableLiveData()
    var showCartLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showLoginDialogLiveEvent = SingleLiveEvent<ImageWithMessageDialogData>()
    val showSubscribedToMessageBisLiveEvent = SingleLiveEvent<Unit>()
    val storeCreditNavigationLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    val showStoreCreditButtonLiveEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val showFraudPreventionButtonLiveEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val fraudPreventionNavigationLiveEvent: SingleLiveEvent<String> = SingleLiveEvent()
    val productTagDataLiveEvent: MutableLiveData<ProductTagData> = MutableLiveData()
    val showShareProductButtonLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // Counts requests still in flight. A value below zero is ignored and the old count is kept.
    // Any count above zero shows progress, so two parallel loads keep the spinner on until both
    // finish.
    internal var loadingCount: Int = 0
        set(value) {
            field = if (value >= 0) value else field

            if (field > 0) {
                progressLiveData.postValue(true)
            } else {
                progressLiveData.postValue(false)
            }
        }

    private fun getSelectedVariantId(): String? {
        // Null until a variant has been selected.
        return selectedVariant?.let { rawIdHelper.rawId(it) }
    }

    // Publishes a variant's price, using the promo banner price only when it is below the
    // product's compare-at price. For example, price 50 with promo price 40 and compare-at price
    // 60 shows 40 and sets the flag; with a compare-at price of 35 it shows 50. With no compare-at
    // price the bar is zero, so the promo price is not used.
    private fun setSelectedVariant(value: Storefront.ProductVariant) {
        this.selectedVariant = value

        // Reads productLiveData and the promo config synchronously, so setProduct must assign both
        // before selecting a variant.
        val price = value.getSafePrice().toDouble()

        val promoBannerPrice: BigDecimal? =
            PromoBannerHelper.getPromoBannerPrice(price, promoBannerConfigLiveData.value)
                ?.toBigDecimal()

        if (promoBannerPrice != null &&
            promoBannerPrice < (productLiveData.value?.getCompareAtPrice() ?: BigDecimal.ZERO)
        ) {
            itemPriceCurrencyLiveData.postValue(promoBannerPrice.asCurrency())
            hasAppliedPromoBannerDiscount = true
        } else {
            hasAppliedPromoBannerDiscount = false
            itemPriceCurrencyLiveData.postValue(price.asCurrency())
        }

        value?.let {
            updateQuadPayPrice(it.getSafePrice())
        }
    }

    // Chooses the load path by priority: handle first, then id, then variant id (only when no
    // product object was passed), otherwise the passed product with an optional preferred variant.
    // The button-visibility flags are posted on every path without waiting for the product.
    fun onCreate(
        product: Storefront.Product?,
        variantId: String?,
        productHandle: String?,
        productId: String?,
        collectionId: String?,
        isFromPlusSizeCollection: Boolean,
    ) {
        this.showQuadPayLiveData.postValue(quadPayRepository.isEnabled())

        this.collectionId = collectionId
        this.isFromPlusSizeCollection = isFromPlusSizeCollection

        // For example, a handle and a product object together lead to a fetch by handle, and the
        // object is not used.
        when {
            productHandle.isNotNull() -> {
                fetchProductWithHandle(productHandle!!)
            }
            productId.isNotNull() -> {
                fetchProductWithId(productId!!)
            }
            variantId.isNotNull() && product.isNull() -> {
                fetchProductWithVariantId(variantId!!)
            }
            else -> {
                setProduct(product, variantId)
            }
        }

        setupStoreCreditButtonVisibility()
        setupFraudPreventionButtonVisibility()
        setupShareProductMenuItem()
    }

    private fun setupShareProductMenuItem() {
        showShareProductButtonLiveData.postValue(belvirexConfiguration.themeOptions?.shareProductDetail)
    }

    // Does nothing until both a product and a selected variant exist.
    fun addToCartClicked() {
        safeLet(this.productLiveData.value, this.selectedVariant) { product, variant ->
            val cartItem = CartItem(
                product = product,
                variant = variant,
                rechargeProduct = rechargeProduct,
            ).also {
                selectedItem = it
            }
            // For a rechargeable product the item is not added yet: the screen receives a list
            // with one one-time option first, followed by one subscription option for each
            // interval frequency, and the choice comes back through purchaseTypeSelected.
            if (rechargeRepository.isEnabled() && rechargeProduct.isNotNull()) {
                val subscriptionOptions = rechargeProduct?.intervalFrequencyOptions
                    ?.map {
                        RechargeSubscriptionOption(
                            purchaseType = PurchaseType.SUBSCRIPTION,
                            price = cartItem.price.asCurrency(),
                            rechargePrice = cartItem.rechargePrice?.asCurrency(),
                            orderIntervalUnit = rechargeProduct?.orderIntervalUnit,
                            orderInterval = it,
                            discount = rechargeProduct?.discountAmount,
                        )
                    }.orEmpty()

                listOf(
                    RechargeSubscriptionOption(
                        purchaseType = PurchaseType.ONE_TIME,
                        price = cartItem.price.asCurrency(),
                    ),
                ).plus(subscriptionOptions)
                    .toList()
                    .also {
                        subscriptionSelectionLiveEvent.postValue(it)
                    }
            } else {
                addToCart(cartItem)
            }
        }
    }

    // Writes the choice onto the recharge product of the remembered item and then adds that item
    // to the cart. A null option clears both the purchase type and the interval frequency.
    fun purchaseTypeSelected(option: RechargeSubscriptionOption?) {
        selectedItem?.rechargeProduct?.let {
            it.selectedPurchaseType = option?.purchaseType
            it.selectedIntervalFrequency = option?.orderInterval
        }

        selectedItem?.let { addToCart(it) }
    }

    // Builds the cart item without a recharge product, so Google Pay checkout skips subscription
    // pricing.
    fun googlePayClicked() {
        productLiveData.value?.let { product ->
            selectedVariant?.let { variant ->
                googlePayProductCheckout.postValue(
                    CartItem(
                        product = product,
                        variant = variant,
                    ),
                )
            }
        }
    }

    // If no variant matches the chosen option values, the selection is left as it is.
    fun productOptionsValuesSelected(
        productOptions: List<Storefront.SelectedOption>,
    ) {
        productLiveData.value?.let { product ->
            product.variantFromMatchingSelectedOptions(productOptions)?.let { variant ->
                variantSelected(variant)
            }
        }
    }

    fun addSelectedVariantToWishList() {
        safeLet(productLiveData.value, selectedVariant) { product, variant ->
            wishListRepository.addVariantToWishList(
                product,
                variant,
                { wishListLiveData.postValue(it) },
                { sendUpdateWishListErrorEvent(it) },
            )
        }
    }

    // Only the product is needed here, not a variant. Failures of type
    // NoVariantsToRemoveFromWishlistException are dropped silently, and any other failure becomes
    // an error event.
    fun removeProductFromWishList() {
        productLiveData.value?.let { product ->
            wishListRepository.removeProductFromWishList(
                product,
                wishListLiveData::postValue,
                { throwable ->
                    if (throwable !is NoVariantsToRemoveFromWishlistException) sendUpdateWishListErrorEvent(
                        throwable,
                    )
                },
            )
        }
    }

    // Posts only once a review summary exists; verifyIntegrations stores a summary only when its
    // total is above zero, so a product with no reviews posts nothing.
    fun viewAllReviews() {
        safeLet(productLiveData.value, productReviewLiveData.value) { product, reviewResponse ->
            productWithReviewSingleEvent.postValue(
                ProductWithReview(
                    product = product,
                    review = reviewResponse,
                ),
            )
        }
    }

    // Uses setValue, so this must be called on the main thread.
    fun descriptionClicked() {
        productLiveData.value?.let {
            it.descriptionHtml?.let { descriptionHtml ->
                productDescriptionSingleEvent.value = descriptionHtml
            }
        }
    }

    fun onStoreCreditClicked() {
        storeCreditNavigationLiveEvent.call()
    }

    // Posts the fixed info-page address only when isSerenede is true; otherwise the click does
    // nothing.
    fun onFraudPreventionButtonClicked() {
        if (shopifyStoreRepository.isSerenede()) {
            val fraudPreventionInfoUrl = "https://shop.example/pages/fraud-prevention"
            fraudPreventionNavigationLiveEvent.postValue(fraudPreventionInfoUrl)
        }
    }

    private fun setupStoreCreditButtonVisibility() {
        showStoreCreditButtonLiveEvent.postValue(shopifyStoreRepository.checkStore("fnova"))
    }

    private fun setupFraudPreventionButtonVisibility() {
        showFraudPreventionButtonLiveEvent.postValue(shopifyStoreRepository.showFraudPrevention())
    }

    // Ignored until a first image index has been published, so carousel callbacks during setup
    // cannot change the variant. Afterwards the variant that best matches the new image position
    // and the current options is selected; if it is already selected, variantSelected returns at
    // once.
    fun onImagesPositionChanged(position: Int) {
        if (selectedImageIndexLiveData.value == null) return

        selectedVariant?.selectedOptions?.let { matchingVariants ->
            productLiveData.value?.getMostMatchingVariant(position, matchingVariants)?.let { newVariant ->
                variantSelected(newVariant)
            }
        }
    }

    // A user with an expired token is sent to the login dialog instead. That dialog prefers the
    // theme's favorites background and falls back to the app logo; a tint is applied only to the
    // logo fallback. A valid user is subscribed only when a variant id can be derived.
    fun onNotifyBISClicked() {
        if (userRepository.getUserToken().isExpired()) {
            val favoritesBackground = belvirexConfiguration.themeOptions?.favoritesBackground
            val isThemeOptionsImage = favoritesBackground.isNotNull()
            val imageUrl: String? = favoritesBackground
                ?: belvirexConfiguration.app?.mainLogo
            showLoginDialogLiveEvent.postValue(
                ImageWithMessageDialogData(
                    messageId = R.string.create_account_or_sign_in,
                    image = imageUrl,
                    isTintApplied = !isThemeOptionsImage,
                ),
            )
        } else {
            getSelectedVariantId()?.let {
                showSubscribedToMessageBisLiveEvent.call()
                analyticsHelper.subscribeToBIS(it)
            }
        }
    }

    // Null unless both the product and a raw variant id are available.
    fun getProductVariant(): ProductWithVariantId? {
        return safeLet(
            productLiveData.value,
            getSelectedVariantId(),
        ) { product, variantId ->
            ProductWithVariantId(product, variantId)
        }
    }

    // The cart is opened right after the item is added.
    private fun addToCart(item: CartItem) {
        cartRepository.addProduct(item)
        showCartLiveEvent.call()
    }

    // Each fetch adds one to loadingCount, and onProductSuccess or onProductFailure takes it back.
    private fun fetchProductWithId(productId: String) {
        loadingCount += 1
        productsDataSource.findProductById(productId, { this.onProductSuccess(it) }, { this.onProductFailure(it) })
    }

    private fun fetchProductWithVariantId(variantId: String) {
        loadingCount += 1
        // Only the first returned variant's product is used; an empty result gives null, and
        // setProduct then reports a generic error.
        variantsDataSource.findVariantsById(listOf(variantId), {
            val product = it.firstOrNull()?.product
            onProductSuccess(product)
        }, { this.onProductFailure(it) })
    }

    private fun fetchProductWithHandle(productHandle: String) {
        loadingCount += 1
        productsDataSource.findProductByHandle(productHandle, { this.onProductSuccess(it) }, { this.onProductFailure(it) })
    }

    private fun onProductSuccess(product: Storefront.Product?) {
        loadingCount -= 1
        setProduct(product)
    }

    // Shows the user a generic message and also logs the cause.
    private fun onProductFailure(error: Throwable) {
        loadingCount -= 1
        genericErrorLiveData.postValue(R.string.something_went_wrong)
        onError(error)
    }

    // Runs in a set order: the integration checks come first so that the promo config is stored
    // before pricing. The product is published with setValue so that variant pricing and image
    // lookups can read it at once. The variant is chosen before fetchColors because the colour
    // filter comes from the selected variant's SKU. setValue requires the main thread.
    private fun setProduct(product: Storefront.Product?, variantId: String? = null) {
        if (product.isNull()) {
            genericErrorLiveData.postValue(R.string.something_went_wrong)
            return
        }

        verifyIntegrations(product!!)

        productLiveData.value = product
        carouselImagesUrlsLiveData.value = product.getImagesUrls(isFromPlusSizeCollection)
        productNameLiveData.value =
            productLiveData.value?.getProductNameWithVendor(belvirexConfiguration.isVendorEnabled())

        setupSelectedVariant(product, variantId)
        fetchColors(product)

        AnalyticsHelper.logProductViewed(product, collectionId)

        setupProductTag(product)
    }

    private fun setupProductTag(product: Storefront.Product) {
        product.getProductTagData()?.let {
            productTagDataLiveEvent.postValue(it)
        }
    }

    // Asks for an available variant, preferring variantId. If none is found, the bag section is
    // marked unavailable and the first variant is shown instead; a product with no variants
    // produces only an error event.
    private fun setupSelectedVariant(product: Storefront.Product, variantId: String?) {
        val selectedVariant = product.getAvailableVariant(variantId, isFromPlusSizeCollection, true)

        if (selectedVariant.isNull()) {
            addToBagSectionData.setProductAvailability(false)

            val defaultVariant = product.getFirstVariant()

            if (defaultVariant != null) {
                variantSelected(defaultVariant, isSetup = true)
            } else {
                genericErrorLiveData.postValue(R.string.something_went_wrong)
            }
        } else {
            variantSelected(selectedVariant!!, isSetup = true)
        }
    }

    // Returning early on the same variant prevents repeated work and loops when the carousel or
    // spinner rebuild reports a variant that is already selected.
    private fun variantSelected(variant: Storefront.ProductVariant, isSetup: Boolean = false) {
        if (variant == selectedVariant) return

        setSelectedVariant(variant)
        updateSelectedImage(isSetup)
        addToBagSectionData.setProductAvailability(variant.availableForSale)
        verifyWish()
        saveAsRecentlyViewed(variant)
        // Does nothing during the first selection, because spinner data only exists after
        // fetchColors has run.
        refreshVariantsSpinnerData()
    }

    // During setup the default index is used; otherwise the index of the variant's own image is
    // used.
    private fun updateSelectedImage(isSetup: Boolean) {
        (if (isSetup) defaultImageIndex else getSelectedVariantImage())?.let {
            selectedImageIndexLiveData.postValue(it)
        }
    }

    // Compares each carousel URL with the variant image's transformed source. indexOfFirst gives
    // -1 when no URL matches, and that -1 is still posted.
    private fun getSelectedVariantImage(): Int? {
        return productLiveData.value?.getImagesUrls(isFromPlusSizeCollection)?.let { imageUrls ->
            imageUrls.indexOfFirst { imageUrl -> imageUrl == selectedVariant?.image?.transformedSrc }
        }
    }

    // Sets up each optional integration separately, based on its own enabled flag. Each
    // asynchronous call adds one to loadingCount and takes it back on both success and failure, so
    // the progress indicator clears even when a call fails.
    private fun verifyIntegrations(product: Storefront.Product) {
        if (rechargeRepository.isEnabled()) {
            rechargeProduct = rechargeRepository.checkRechargeable(product)

            rechargeProduct?.let {
                showSubscriptionLiveData.postValue(true)
            } ?: run {
                showSubscriptionLiveData.postValue(false)
            }
        } else {
            showSubscriptionLiveData.postValue(false)
        }

        if (wishListRepository.isWishListEnabled()) {
            // Get user state for rendering UI
            loggedInLiveData.postValue(!preferencesHelper.userToken.isExpired())

            // Show the favorite button
            showFavorite.postValue(true)

            // Sync the wishlisted products
            loadingCount += 1
            wishListRepository.refreshCachedWishlistVariantsIds(
                success = {
                    loadingCount -= 1
                },
                failure = {
                    loadingCount -= 1
                },
            )
        }

        if (productReviewRepository.isEnabled()) {
            loadingCount += 1
            productReviewRepository.fetchProductReviews(
                productId = rawIdHelper.rawId(product),
                pageNumber = defaultReviewsPage,
                success = { productReview ->
                    loadingCount -= 1
                    if (productReview.total > 0) {
                        productReviewLiveData.postValue(productReview)
                    }
                    usersReviewsLiveData.postValue(productReview.reviews)
                },
                failure = {
                    loadingCount -= 1
                },
            )
        }

        if (relatedProductsDataSource.isEnabled()) {
            loadingCount += 1
            relatedProductsDataSource.fetchRelatedProducts(
                productId = RawIdHelper.rawId(product),
                success = { relatedProducts ->
                    loadingCount -= 1
                    relatedProductsLiveData.postValue(relatedProducts)
                },
                failure = {
                    loadingCount -= 1
                },
            )
        }

        // Uses setValue so that setSelectedVariant, called later in setProduct, sees this config
        // immediately; a null config leaves the previous value in place.
        if (BelvirexConfiguration.isPromoBannerEnabled()) {
            val promoConfig = PromoBannerRepository.getPromoConfig(product)
            if (promoConfig.isNotNull()) {
                promoBannerConfigLiveData.value = promoConfig
            }
        }
    }

    // Checks by product id, not variant id, so any wishlisted variant marks the product as
    // wishlisted.
    private fun verifyWish() {
        if (!wishListRepository.isWishListEnabled()) return

        productLiveData.value?.let {
            rawIdHelper.rawId(it)?.let { productId ->
                wishListRepository.checkInList(productId, isInWishList::postValue)
            }
        }
    }

    private fun saveAsRecentlyViewed(variant: Storefront.ProductVariant) {
        recentlyViewedRepository.saveItem(variant)
    }

    // With colour search turned off, the spinners are built without colours. Otherwise, matching
    // coloured products are looked up and the current product's position among them becomes the
    // selected colour; if it is not found, the position is 0. A failure falls back to no colours,
    // so the spinners are always built.
    private fun fetchColors(product: Storefront.Product) {
        if (!shopifyColorSearchRepository.isEnabled()) {
            buildVariantsSpinnersData(product, listOf())
            return
        }

        loadingCount += 1
        shopifyColorSearchRepository.searchColorsByProductTitle(
            productDetails = product,
            filterCriteria = selectedVariant?.sku?.getStyleCodeFromSku().orEmpty(),
            success = {
                val selectedColorIndex = it.indexOfFirst { color -> color.id == product.id }
                    .takeIf { index -> index != -1 }
                    .orZero()

                buildVariantsSpinnersData(product, it, selectedColorIndex)
                loadingCount -= 1
            },
            failure = {
                buildVariantsSpinnersData(product, listOf())
                loadingCount -= 1
            },
        )
    }

    internal fun onError(error: Throwable) {
        Logger.logError(
            tag = ProductDetailsViewModel::class.java.simpleName,
            msg = error.localizedMessage,
            cause = error,
        )
    }

    private fun updateQuadPayPrice(price: BigDecimal) {
        quadPayRepository.getQuadPayMessage(price).also {
            quadPayMessageLiveData.postValue(it)
        }
    }

    // Option values depend on selectedVariant, so a rebuild after each variant change refreshes
    // which values are available. The image index is recalculated afterwards.
    private fun buildVariantsSpinnersData(
        product: Storefront.Product,
        productColors: List<Storefront.Product>,
        selectedColorIndex: Int = 0,
    ) {
        val variantsOption = getProductOptions(product)

        variantSpinnersDataLiveData.postValue(
            VariantSpinnersData(
                variantsCount = product.getVariantsList().size,
                productOptions = variantsOption,
                productColors = productColors,
                selectedColorIndex = selectedColorIndex,
            ),
        )

        updateSelectedImage(isSetup = false)
    }

    // When isFIGS is true, the colour option is left out of the spinner options.
    private fun getProductOptions(product: Storefront.Product): List<ProductOption> {
        return if (ShopifyStoreRepository.isFIGS()) {
            product.getOptionsWithAvailableOptionsValuesWithoutColor(selectedVariant)
        } else {
            product.getOptionsWithAvailableOptionsValues(selectedVariant)
        }
    }

    // Rebuilds only when spinner data with a colour list already exists, and keeps the colour
    // index already chosen. Because that data is posted asynchronously, a rebuild right after
    // fetchColors may find no value yet.
    private fun refreshVariantsSpinnerData() {
        productLiveData.value?.let { product ->
            variantSpinnersDataLiveData.value?.let { variantSpinnersData ->
                variantSpinnersData.productColors?.let { colors ->
                    variantSpinnersDataLiveData.value?.let { variantsSpinnersData ->
                        buildVariantsSpinnersData(
                            product,
                            colors,
                            variantsSpinnersData.selectedColorIndex,
                        )
                    }
                }
            }
        }
    }
}
