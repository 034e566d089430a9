/*
 * Runs the account screen by turning repository callbacks into LiveData for the view. The menu
 * options are built once at construction. getUserInfo loads the customer, and onResume reloads the
 * wishlist and recently viewed lists. A shared counter of open requests drives the progress
 * indicator: it goes up before each request and down in that request's success or failure
 * callback. Menu taps and product clicks become one-shot events that the screen observes in order
 * to navigate.
 */
package co.belvirex.app.account.modules.myAccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.account.utils.enums.AccountMenuOption
import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepositoryInterface
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.recharge.RechargeRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishListRepository
import co.belvirex.app.utils.repositories.wishlist.WishListRepositoryInterface
import com.shopify.buy3.Storefront

class MyAccountViewModel(
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val wishListRepository: WishListRepositoryInterface = WishListRepository,
    private val recentlyViewedRepository: RecentlyViewedRepositoryInterface = RecentlyViewedRepository,
    referFriendDataSource: ReferFriendDataSource = TalkableDataSource,
    rechargeRepository: RechargeRepositoryInterface = RechargeRepository,
) : ViewModel(), ItemsClickListener {

    /**
     * Number of requests still open. The setter posts true to progressLiveData above zero and
     * false otherwise, so each increment needs exactly one matching decrement. For example,
     * onResume with the wishlist enabled moves it 0→1→2, and loading hides only once both
     * callbacks bring it back to 0.
     */
    private var itemsLoadingCount = 0
        set(value) {
            field = value
            if (value > 0) {
                showLoading()
            } else {
                hideLoading()
            }
        }

    var customerLiveData = MutableLiveData<Storefront.Customer>()
    var progressLiveData = MutableLiveData<Boolean>()
    val favoriteItemsLiveData = MutableLiveData<List<Storefront.Product>>()
    val recentlyViewedItemsLiveData = MutableLiveData<List<ProductWithVariantId>>()
    val isFavoritesVisibleLiveData = MutableLiveData<Boolean>()
    val showEmptyFavoritesView = MutableLiveData<Boolean>()
    val showEmptyRecentlyViewedView = MutableLiveData<Boolean>()

    val accountMenuOptionsLiveData = MutableLiveData<List<AccountMenuOption>>()

    val showMyOrders = SingleLiveEvent<Unit>()
    val showReferFriendView = SingleLiveEvent<Unit>()
    val showMySubscriptions = SingleLiveEvent<Unit>()
    val showProductDetailsEvent: SingleLiveEvent<Storefront.Product> = SingleLiveEvent()

    init {
        // List of options
        val accountMenuOptions: MutableList<AccountMenuOption> = mutableListOf(AccountMenuOption.ORDERS)
        if (referFriendDataSource.isEnabled()) accountMenuOptions.add(AccountMenuOption.REFER_FRIEND)
        if (rechargeRepository.isEnabled()) accountMenuOptions.add(AccountMenuOption.SUBSCRIPTIONS)
        accountMenuOptionsLiveData.postValue(accountMenuOptions)
    }

    fun getUserInfo() {
        itemsLoadingCount += 1
        // The first lambda receives the customer. The second runs on failure and only lowers the
        // counter, so customerLiveData keeps its last value.
        userRepository.getUser({
            customerLiveData.postValue(it)
            itemsLoadingCount -= 1
        }, {
            itemsLoadingCount -= 1
        })
    }

    fun onResume() {
        // Check if favorites should be visible
        isFavoritesVisibleLiveData.postValue(wishListRepository.isWishListEnabled())

        // Both fetches start back to back, and the loading indicator stays on until both callbacks
        // have run.
        fetchWishList()
        fetchRecentlyViewedList()
    }

    fun onAccountMenuOptionClicked(accountMenuOption: AccountMenuOption) {
        when(accountMenuOption) {
            AccountMenuOption.ORDERS -> showMyOrders.call()
            AccountMenuOption.REFER_FRIEND -> showReferFriendView.call()
            AccountMenuOption.SUBSCRIPTIONS -> showMySubscriptions.call()
            else -> { }
        }
    }

    private fun fetchWishList() {

        // When the wishlist is disabled, no request is made and the counter is left unchanged; the
        // favorites section just shows its empty state.
        if (!wishListRepository.isWishListEnabled()) {
            showEmptyFavoritesView()
            return
        }

        itemsLoadingCount += 1
        wishListRepository.getWishlistProducts(0, { products, _ ->
            if (products.isEmpty()) {
                showEmptyFavoritesView()
            } else {
                hideEmptyFavoritesView()
                favoriteItemsLiveData.postValue(products)
            }
            itemsLoadingCount -= 1
        }, {
            itemsLoadingCount -= 1
            // A wishlist failure shows the empty view, whereas a recently viewed failure leaves
            // that section as it was.
            showEmptyFavoritesView()
        })
    }

    private fun fetchRecentlyViewedList() {
        itemsLoadingCount += 1
        recentlyViewedRepository.getItems({ products ->
            if (products.isEmpty()) {
                showEmptyRecentlyViewedView()
            } else {
                hideEmptyRecentlyViewedView()
                recentlyViewedItemsLiveData.postValue(products)
            }
            itemsLoadingCount -= 1
        }, {
            // A failure only lowers the counter, so the empty flag and the list keep their last
            // values.
            itemsLoadingCount -= 1
        })
    }

    private fun showLoading() {
        progressLiveData.postValue(true)
    }

    private fun hideLoading() {
        progressLiveData.postValue(false)
    }

    private fun showEmptyFavoritesView() {
        showEmptyFavoritesView.postValue(true)
    }

    private fun hideEmptyFavoritesView() {
        showEmptyFavoritesView.postValue(false)
    }

    private fun showEmptyRecentlyViewedView() {
        showEmptyRecentlyViewedView.postValue(true)
    }

    private fun hideEmptyRecentlyViewedView() {
        showEmptyRecentlyViewedView.postValue(false)
    }

    // Handle user clicking on a product item
    override fun onProductClicked(product: Storefront.Product, collectionId: String?, isFromPlusSizeCollection:Boolean) {
        // Unlike the other updates, this assigns value instead of posting it, so this method must
        // be called on the main thread.
        showProductDetailsEvent.value = product
    }
}
