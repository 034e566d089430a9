package co.belvirex.app.productdetails.utils.pokos

import co.belvirex.app.models.ProductOption

import com.shopify.buy3.Storefront

/** What the option and color spinners offer. */
data class VariantSpinnersData(
    val variantsCount: Int,
    val productOptions: List<ProductOption>,
    val productColors: List<Storefront.Product>,
    val selectedColorIndex: Int,
)
