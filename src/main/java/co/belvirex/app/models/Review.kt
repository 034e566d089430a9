/*
 * One review of a product: its author, rating, title and text.
 */
package co.belvirex.app.models

import java.io.Serializable

data class Review(
    val author: String,
    val rating: Float,
    val title: String,
    val body: String,
) : Serializable
