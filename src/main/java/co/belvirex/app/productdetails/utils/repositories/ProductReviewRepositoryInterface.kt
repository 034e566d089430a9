/*
 * Contract for paged review loading, with a flag for whether the reviews integration is on.
 */
package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.models.ProductReview

interface ProductReviewRepositoryInterface {
    fun isEnabled(): Boolean

    fun fetchProductReviews(
        productId: String?,
        pageNumber: Int,
        success: (ProductReview) -> Unit,
        failure: (Throwable) -> Unit,
    )
}
