/*
 * Shows a product's review summary and its reviews, read from a serialized ProductWithReview
 * extra. The layout and toolbar are set up first, then the extra is read, and the screen closes if
 * the extra can't be used.
 */
package co.belvirex.app.productdetails.modules.reviews

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.utils.adapters.UserReviewAdapter
import co.belvirex.app.utils.extensions.setupToolbar

/** A product's reviews (extra "product_with_reviews") with their average rating. */
class ReviewsActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reviews)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), co.belvirex.app.R.string.reviews)
        // A missing extra, or one of another type, makes as? yield null, so the screen finishes
        // instead of showing empty rows.
        val productWithReview = intent.getSerializableExtra("product_with_reviews") as? ProductWithReview ?: return finish()
        val review = productWithReview.review
        // The format string receives the title, the average rating and the review count, in that
        // order.
        findViewById<TextView>(R.id.reviewsSummary).text =
            getString(co.belvirex.app.R.string.reviews_summary, productWithReview.product.title, review.averageRating, review.total)
        findViewById<RecyclerView>(R.id.reviewsRecyclerView).adapter = UserReviewAdapter(this, review.reviews) {}
    }
}
