package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
* Metadata for an order-confirmed event.
*/
@Polymorphic
@Serializable
internal class OrderConfirmedMetadataDto : Metadata() {
  /**
   * These default to null and, unlike products, are left out of the output while still at that
   * default.
   */
  var orderId: String? = null
  var cartTotal: String? = null
  var currency: String? = null

  // Always written, even when null
  @EncodeDefault
  @Serializable(with = ProductListSerializer::class)
  var products: List<ProductDto>? = null
}
