/*
 * Adds one product variant to the wish list whose key it is given, through the view model's
 * repository, and logs the favorite. On failure it reports the error and refreshes the item with
 * false.
 */
package co.belvirex.app.search.modules.photosearch

import co.belvirex.app.utils.pokos.ProductWithVariantId

internal class AddVariantToWishListCallback(
    private val viewModel: PhotoSearchResultsViewModel,
    private val productWithVariantId: ProductWithVariantId,
) : (String) -> Unit {
    override fun invoke(wishListKey: String) {
        viewModel.wishListRepository.addItemToWishList(
            wishListKey,
            productWithVariantId.variantId,
            productWithVariantId.product,
            AddVariantToWishListSuccess(this),
            { throwable: Throwable ->
                viewModel.sendUpdateWishListErrorEvent(throwable)
                // Passes false so the item is refreshed as not wish-listed after the add fails.
                viewModel.updateWishlistItemAndRefresh(false, productWithVariantId)
            }
        )

        // Logged unconditionally, whether or not the add succeeds.
        viewModel.analyticsHelper.logFavoritedItem(productWithVariantId.product)
    }
}
