package co.belvirex.app.models

import java.io.Serializable

/** One page of a product's reviews, with the total count and the average rating of all. */
data class ProductReview(
    val total: Int,
    val averageRating: Float,
    val reviews: List<Review>,
) : Serializable
