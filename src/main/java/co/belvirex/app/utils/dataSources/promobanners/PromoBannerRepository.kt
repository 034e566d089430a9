package co.belvirex.app.utils.dataSources.promobanners

import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.repositories.promoengine.PromoEngineRepository

import com.shopify.buy3.Storefront

/**
 * When several tags match, the first promotion in PromoEngineRepository's order wins. A product
 * without tags gets none.
 */
object PromoBannerRepository {
    /** The configured promotion for one of the product's tags, if any. */
    fun getPromoConfig(product: Storefront.Product): PromoBannerConfig? =
        PromoEngineRepository.promotions.firstOrNull { it.tag in product.tags.orEmpty() }
}
