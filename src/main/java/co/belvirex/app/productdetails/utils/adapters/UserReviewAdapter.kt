/*
 * Binds each review to a row inflated from item_user_review and fills in the author, rating, title
 * and body. Rows use a plain anonymous view holder and look up their views on every bind. A tap on
 * any row calls the same callback.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.models.Review
import co.belvirex.app.productdetails.R
import co.belvirex.app.utils.extensions.inflate

/** The reviews, one row each; a tap on a row runs [onClick]. */
class UserReviewAdapter(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val reviews: List<Review>,
    private val onClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_user_review)) {}

    override fun getItemCount(): Int = reviews.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val review = reviews[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.reviewAuthor).text = review.author
            findViewById<RatingBar>(R.id.reviewRating).rating = review.rating
            findViewById<TextView>(R.id.reviewTitle).text = review.title
            findViewById<TextView>(R.id.reviewBody).text = review.body
            // The callback gets no position, so a handler can't tell which review was tapped; each
            // bind sets the listener again.
            setOnClickListener { onClick() }
        }
    }
}
