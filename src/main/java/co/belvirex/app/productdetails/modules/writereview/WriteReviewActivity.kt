/*
 * Opens the review form for a serialized product extra. It shows the product's title and starts
 * the rating bar at the rating passed in; without a product the screen closes.
 */
package co.belvirex.app.productdetails.modules.writereview

import android.os.Bundle
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.setupToolbar

import com.shopify.buy3.Storefront

/** A form for a review of the product (extra "product"), starting at the rating tapped (extra "product_review"). */
class WriteReviewActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), co.belvirex.app.R.string.write_review)
        // Runs after the layout is set, so a missing product finishes the screen before any field
        // is filled.
        val product = intent.getSerializableExtra("product") as? Storefront.Product ?: return finish()
        findViewById<TextView>(R.id.reviewProductName).text = product.title
        // With no rating extra, the bar starts at 0.
        findViewById<RatingBar>(R.id.reviewRatingBar).rating = intent.getFloatExtra("product_review", 0f)
    }
}
