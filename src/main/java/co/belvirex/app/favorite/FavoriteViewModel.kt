/*
 * Loads the wishlist page by page for the favorites screen and publishes it through LiveData. The
 * init block fetches page 0, and onBottomReached advances currentPage and fetches again.
 * didLoadAllProducts and isLoadingPage guard both paths, so only one request runs at a time and
 * none runs after the last page. Each successful page is joined to the list already held in
 * favoriteItemsLiveData. A Share entry goes first only when that list was empty. List taps become
 * single events, and a share tap first resolves the user id.
 */
package co.belvirex.app.favorite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.utils.dataSources.wishlist.SimplisticDataSource
import co.belvirex.app.utils.dataSources.wishlist.WishlistInterface
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.listeners.FavoriteListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishListRepository
import co.belvirex.app.utils.repositories.wishlist.WishListRepositoryInterface
import com.shopify.buy3.Storefront.Product

/**
 * Each dependency defaults to the object of the same name when none is passed.
 */
class FavoriteViewModel(private val wishListRepository: WishListRepositoryInterface = WishListRepository,
                        private var userRepository: UserRepositoryInterface = UserRepository,
                        private val simplisticDataSource: WishlistInterface = SimplisticDataSource
) : ViewModel(), FavoriteListener,
        ScrollBottomListener {

    //region live data
    val favoriteItemsLiveData = MutableLiveData<List<FavoriteItem>>()
    /**
     * Set to true when the wishlist is disabled, when the combined list comes back empty, or when
     * a request fails with nothing shown.
     */
    val showEmptyView = MutableLiveData<Boolean>()
    val progressLiveData = MutableLiveData<Boolean>()
    val shareClickSingleEvent = SingleLiveEvent<String>()
    val itemClickSingleEvent = SingleLiveEvent<Product>()
    //endregion

    private var currentPage = 0
    /**
     * Taken from didReachEnd on each success; once true, fetchWishList and onBottomReached do
     * nothing more.
     */
    private var didLoadAllProducts = false
    /**
     * True from the start of a request until its success or error callback runs, so overlapping
     * requests are skipped.
     */
    private var isLoadingPage = false

    //region initialization
    init {
        // Requests page 0 as soon as the view model is created.
        fetchWishList()
    }
    //endregion

    //region data fetching
    private fun fetchWishList() {
        if(!didLoadAllProducts && !isLoadingPage) {
            // A disabled wishlist shows the empty view without a request or loading indicator, and
            // isLoadingPage stays false.
            if(!wishListRepository.isWishListEnabled()){
                showEmptyView()
                return;
            }

            showLoading()
            // Set before the request starts so that a bottom reach while it runs is ignored.
            isLoadingPage = true;

            wishListRepository.getWishlistProducts(
                    page = currentPage,
                    success = { favoriteProducts: List<Product>, didReachEnd: Boolean ->
                        didLoadAllProducts = didReachEnd

                        val finalList = buildFavoriteItems(favoriteProducts)

                        if(finalList.isEmpty()){
                            // This happens only when nothing was shown yet, this page is empty and
                            // the share source is disabled, since otherwise Share would be in the
                            // list.
                            showEmptyView()
                        }else{
                            hideEmptyView()
                            // finalList already includes the earlier pages, so it replaces the
                            // whole list.
                            favoriteItemsLiveData.postValue(finalList)
                        }

                        isLoadingPage = false;

                        hideLoading()
                    },
                    error = {
                        isLoadingPage = false;

                        hideLoading()

                        // Items of earlier pages stay on screen.
                        if(favoriteItemsLiveData.value.isNullOrEmpty()){
                            // If earlier pages are on screen, they stay and no empty view is
                            // shown.
                            showEmptyView()
                        }
                    }
            )
        }
    }

    //endregion

    //region data formatting
    private fun buildFavoriteItems(array: List<Product>): List<FavoriteItem>{
        val newArr = mutableListOf<FavoriteItem>();
        newArr.addAll(array.map { FavoriteItem.Item(it) })

        // Share is added only while nothing is shown yet. For example, page 0 with 3 products
        // gives [Share, Item, Item, Item], and page 1 adds its items after these without a second
        // Share.
        if(simplisticDataSource.isEnabled() && favoriteItemsLiveData.value.isNullOrEmpty()){
            newArr.addAsFirst(FavoriteItem.Share())
        }

        // Returns the current items followed by the new ones.
        return favoriteItemsLiveData.value.orEmpty().plus(newArr);
    }
    //endregion

    //region ui handling
    private fun showLoading() {
        // postValue lets repository callbacks update the UI state from any thread.
        progressLiveData.postValue(true)
    }

    private fun hideLoading() {
        progressLiveData.postValue(false)
    }

    private fun showEmptyView(){
        showEmptyView.postValue(true)
    }

    private fun hideEmptyView(){
        showEmptyView.postValue(false)
    }
    //endregion

    //region listeners
    override fun onItemClick(product: Product) {
        itemClickSingleEvent.postValue(product)
    }

    override fun onShareClick() {
        // The share event carries the user id once the repository's callback delivers it.
        userRepository.getUserId({ shareClickSingleEvent.postValue(it) })
    }

    /**
     * currentPage only advances when no request is running, so no page number is skipped.
     */
    override fun onBottomReached() {
        if(!didLoadAllProducts && !isLoadingPage){
            // The increment comes before the fetch, so the request asks for the next page number.
            currentPage++

            fetchWishList()
        }
    }
    //endregion
}
