/*
 * Fetches one page of a product's reviews from the product-reviews service and converts it to the
 * app's ProductReview and Review models. The service call returns directly, and the callbacks run
 * on the caller's thread.
 */
package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.utils.enums.IntegrationsValues

import standin.ProductReviewsService

/**
 * Product reviews, through the product-reviews service.
 */
object ProductReviewRepository : ProductReviewRepositoryInterface {
    override fun isEnabled(): Boolean = IntegrationsValues.isEnabled(IntegrationsValues.PRODUCT_REVIEWS)

    /** Page [pageNumber] (from 1) of the reviews of the product with this raw id. */
    override fun fetchProductReviews(
        productId: String?,
        pageNumber: Int,
        success: (ProductReview) -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        val page = try {
            // requireNotNull throws IllegalArgumentException for a null id, and the catch turns
            // that into a failure callback. Any IllegalArgumentException from the service goes the
            // same way.
            ProductReviewsService.page(requireNotNull(productId) { "No product id" }, pageNumber)
        } catch (error: IllegalArgumentException) {
            return failure(error)
        }
        success(ProductReview(page.total, page.averageRating, page.reviews.map { Review(it.author, it.rating, it.title, it.body) }))
    }
}
