/*
 * Stand-in for the product-reviews service (its API can't be reached from here): it holds the
 * reviews of product-reviews.json beside this class, by raw product id, takes new ones, and
 * answers pages of them with the total count and the average rating.
 */
package standin

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ProductReviewsService {

    class StoredReview(val author: String, val rating: Float, val title: String, val body: String)

    class ReviewsPage(val total: Int, val averageRating: Float, val reviews: List<StoredReview>)

    const val PAGE_SIZE = 5

    private val reviews = ConcurrentHashMap<String, MutableList<StoredReview>>().apply {
        val data = JSONObject(ProductReviewsService::class.java.getResource("product-reviews.json")!!.readText())
        data.keys().forEach { productId ->
            val list = data.getJSONArray(productId)
            put(productId, CopyOnWriteArrayList((0 until list.length()).map { index ->
                list.getJSONObject(index).let {
                    StoredReview(it.getString("author"), it.getDouble("rating").toFloat(), it.getString("title"), it.getString("body"))
                }
            }))
        }
    }

    /** Page [page] (from 1) of the product's reviews, newest first. */
    fun page(productId: String, page: Int): ReviewsPage {
        require(page >= 1) { "page must be 1 or more" }
        val all = reviews[productId].orEmpty()
        val average = if (all.isEmpty()) 0f else all.map { it.rating }.average().toFloat()
        return ReviewsPage(all.size, average, all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE))
    }

    fun post(productId: String, review: StoredReview) {
        require(review.rating in 1f..5f) { "rating must be 1 to 5" }
        reviews.getOrPut(productId) { CopyOnWriteArrayList() }.add(0, review)
    }
}
