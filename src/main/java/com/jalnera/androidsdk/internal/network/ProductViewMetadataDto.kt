package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
* Metadata for a product-view event.
*/
@Polymorphic
@Serializable
internal class ProductViewMetadataDto : ProductMetadata()
