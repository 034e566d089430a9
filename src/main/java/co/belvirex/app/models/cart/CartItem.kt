package co.belvirex.app.models.cart

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shopify.getSafePrice
import co.belvirex.app.utils.helpers.RawIdHelper

import com.shopify.buy3.Storefront

import java.io.Serializable
import java.math.BigDecimal

class CartItem(
    val product: Storefront.Product,
    val variant: Storefront.ProductVariant,
    var count: Int = 1,
    var customAttributes: HashMap<String, String>? = HashMap(),
    var rechargeProduct: RechargeProduct? = null

) : Serializable {

    /**
     * Calculates the item subtotal by multiplying the price by the count
     *
     * @return [BigDecimal]
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val subtotal: BigDecimal
        get() = variant.getSafePrice() * count.toBigDecimal()

    /**
     * Returns the price of the variant
     */
    val price: BigDecimal
        get() = variant.getSafePrice()

    /**
     * Get discount message
     */
    val discountMessage: String?
        get() = if (isPromoBanner) promoBannerDiscountMessage else null

    /**
     * Gets the discounted price of the item
     *
     * @return [BigDecimal]
     */
    val discountedPrice: BigDecimal?
        get() = when {
            // The double is converted through its string form so the BigDecimal keeps the short
            // decimal text, not the binary expansion.
            isSubscription -> rechargePrice?.let { BigDecimal(it.toString()) }
            isPromoBanner -> promoBannerPrice
            else -> null
        }

    /**
     * Checks the selected purchase type of the [RechargeProduct] to determine whether the item is a subscription
     */
    val isSubscription: Boolean
        get() = rechargeProduct?.selectedPurchaseType == PurchaseType.SUBSCRIPTION

    /**
     * Any map with at least two custom attributes counts as a promo banner item, whatever its
     * keys.
     */
    val isPromoBanner: Boolean
        get() = customAttributes?.let { it.isNotEmpty() && it.size >= 2 } == true

    /**
     * Gets the representable version of the cart item
     */
    fun getAsRep(): CartItemRep =
        CartItemRep(
            product.id.toString(),
            variant.id.toString(),
            count,
            customAttributes,
            rechargeProduct
        )

    /**
     * Converts the custom attributes to attribute inputs
     */
    val attributesInput: List<Storefront.AttributeInput>
        get() = customAttributes?.map { (key, value) ->
            Storefront.AttributeInput(key, value)
        } ?: emptyList()


    /**
     * Checks whether this item matches the given product and variant
     */
    fun equals(product: Storefront.Product, variant: Storefront.ProductVariant): Boolean =
        this.equals(product, RawIdHelper.rawId(variant))

    /**
     * Checks whether this item matches the given product and variant id
     */
    fun equals(product: Storefront.Product, variantId: String?): Boolean =
        RawIdHelper.rawId(product) == RawIdHelper.rawId(this.product) &&
                variantId == RawIdHelper.rawId(variant)


    override fun equals(other: Any?): Boolean {
        // Two items with the same product and variant differ if one is a subscription and the
        // other not, so they stay separate lines. hashCode is not overridden to match.
        return other is CartItem &&
                this.product.id == other.product.id &&
                this.variant.id == other.variant.id &&
                this.rechargeProduct?.selectedPurchaseType == other.rechargeProduct?.selectedPurchaseType
    }

    private val promoBannerPrice: BigDecimal?
        get() = try {
            // getValue throws when the key is absent, so a missing "_discounted_price" or an
            // unparsable number both end as no promo price.
            customAttributes?.getValue("_discounted_price")?.toBigDecimal()
        } catch (e: Exception) {
            null
        }?.let {
            val quantity = count.toBigDecimal()
            // A zero count yields no per-unit price rather than dividing by zero; e.g. "30.00"
            // over a count of 3 gives 10.00 per unit.
            if (quantity > BigDecimal.ZERO) it.div(quantity) else null
        }

    private val promoBannerDiscountMessage: String?
        get() {
            val parts = (try {
                customAttributes?.getValue("_discounts")
            } catch (e: Exception) {
                null
            }).orEmpty().split(";")
            // Only the middle field of a "a;b;c" value is used; fewer than three fields, including
            // an absent "_discounts", gives no message.
            return if (parts.size >= 3) {
                parts.getOrNull(1)
            } else {
                null
            }
        }

    val rechargePrice: Double?
        get() {
            // The discount amount is treated as a percentage: 20 on a price of 50.0 gives 50.0 *
            // 0.8 = 40.0. No discount amount counts as zero.
            val percent = rechargeProduct?.discountAmount?.toDouble().orZero() / 100
            return variant.priceV2?.amount?.let { amount ->
                amount.toDouble() * (1 - percent)
            }
        }


    fun toCartItemAnalyticsModel(): CartItemAnalyticsModel =
        CartItemAnalyticsModel(
            RawIdHelper.rawId(product),
            product.handle,
            price,
            count
        )

}
