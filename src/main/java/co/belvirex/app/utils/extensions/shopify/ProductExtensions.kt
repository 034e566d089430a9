package co.belvirex.app.utils.extensions.shopify

import androidx.annotation.ColorRes

import co.belvirex.app.R
import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductTagData

import com.shopify.buy3.Storefront

import java.math.BigDecimal

/**
 * Matched exactly, case included, against the shop's option names.
 */
private const val COLOR_OPTION = "Color"

fun Storefront.Product.getVariantsList(): List<Storefront.ProductVariant> = variants.orEmpty()

fun Storefront.Product.getFirstVariant(): Storefront.ProductVariant? = getVariantsList().firstOrNull()

/** The lowest variant price. */
fun Storefront.Product.getPrice(): BigDecimal =
    getVariantsList().minOfOrNull { it.getSafePrice() } ?: BigDecimal.ZERO

/** The lowest compare-at price among the variants that have one; zero when none has. */
fun Storefront.Product.getCompareAtPrice(): BigDecimal =
    getVariantsList().mapNotNull { it.compareAtPriceV2 }.minOfOrNull { it.amount.toBigDecimal() } ?: BigDecimal.ZERO

/** The highest compare-at price among the variants; zero when none has one. */
fun Storefront.Product.getMaxPrice(): BigDecimal =
    getVariantsList().maxOfOrNull { it.getSafeCompareAtPrice() } ?: BigDecimal.ZERO

/** The sale color when the price is marked down (or a promotion applies), the regular one otherwise. */
@ColorRes
fun Storefront.Product.getPriceColor(hasDiscount: Boolean): Int =
    if (hasDiscount || getCompareAtPrice() > getPrice()) R.color.sale_price else R.color.price

fun Storefront.Product.getShopUrl(): String = onlineStoreUrl.orEmpty()

/** The title without its color part: "Ribbed Tank - Black" → "Ribbed Tank". */
fun Storefront.Product.getFilteredTitle(): String = title.substringBefore(" - ")

/** The color part of the title: "Ribbed Tank - Black" → "Black"; the whole title without one. */
fun Storefront.Product.getColorTitle(): String = title.substringAfter(" - ")

/**
 * Image URLs in the shop's order; getMostMatchingVariant indexes into this list by position.
 */
@Suppress("UNUSED_PARAMETER")
fun Storefront.Product.getImagesUrls(isFromPlusSizeCollection: Boolean = false): List<String> =
    images.orEmpty().map { it.transformedSrc }

/**
 * The vendor prefix is added only when enabled and the vendor has text: "<vendor> - <title>".
 */
fun Storefront.Product.getProductNameWithVendor(isVendorEnabled: Boolean): String =
    if (isVendorEnabled && !vendor.isNullOrBlank()) "$vendor - $title" else title

/** The chip for the product's first tag that has one. */
fun Storefront.Product.getProductTagData(): ProductTagData? =
    tags.orEmpty().firstNotNullOfOrNull {
        // Tag names are matched exactly, so "new" or "SALE" give no chip; the first matching tag
        // in the list wins.
        when (it) {
            "New" -> ProductTagData(R.color.white, R.drawable.tag_new_background, R.string.tag_new)
            "Sale" -> ProductTagData(R.color.white, R.drawable.tag_sale_background, R.string.tag_sale)
            else -> null
        }
    }

/**
 * The variant to show: the one with [variantId] (full or raw id) when it is for sale, else, with
 * [fallbackToFirstAvailable], the first one for sale; null when none is.
 */
@Suppress("UNUSED_PARAMETER")
fun Storefront.Product.getAvailableVariant(
    variantId: String?,
    isFromPlusSizeCollection: Boolean,
    fallbackToFirstAvailable: Boolean,
): Storefront.ProductVariant? {
    // Only variants for sale are considered; a requested id that isn't for sale falls back like an
    // unknown one.
    val available = getVariantsList().filter { it.availableForSale == true }
    // The id is compared both as the full global id and as its raw number, so either form selects
    // the variant.
    return available.firstOrNull { variantId != null && (it.id.toString() == variantId || RawIdHelper.rawId(it) == variantId) }
        ?: available.firstOrNull()?.takeIf { fallbackToFirstAvailable }
}

/** The product's options with, for each value, whether a variant with it and the other selected values is for sale. */
fun Storefront.Product.getOptionsWithAvailableOptionsValues(selected: Storefront.ProductVariant?): List<ProductOption> =
    options.orEmpty().map { option ->
        val selectedValue = selected?.selectedOptions?.firstOrNull { it.name == option.name }?.value
        // A value's availability is judged against the other selected options only, so switching
        // to another value of this option stays possible.
        val others = selected?.selectedOptions.orEmpty().filter { it.name != option.name }
        val values = option.values.map { value ->
            val withValue = getVariantsList().filter { variant ->
                variant.selectedOptions.any { it.name == option.name && it.value == value }
            }
            ProductOptionValue(
                value = value,
                isAvailable = withValue.any { variant ->
                    variant.availableForSale == true && others.all { other ->
                        variant.selectedOptions.any { it.name == other.name && it.value == other.value }
                    }
                },
                isSelected = value == selectedValue,
                image = if (option.name == COLOR_OPTION) withValue.firstOrNull()?.image?.transformedSrc else null,
            )
        }
        // Index of the selected value; 0 when nothing is selected or the value is not listed.
        ProductOption(option.name, values, option.values.indexOf(selectedValue).coerceAtLeast(0))
    }

fun Storefront.Product.getOptionsWithAvailableOptionsValuesWithoutColor(selected: Storefront.ProductVariant?): List<ProductOption> =
    getOptionsWithAvailableOptionsValues(selected).filter { it.name != COLOR_OPTION }

/** The first variant that has every one of the selected option values. */
fun Storefront.Product.variantFromMatchingSelectedOptions(
    selectedOptions: List<Storefront.SelectedOption>,
): Storefront.ProductVariant? =
    getVariantsList().firstOrNull { variant ->
        selectedOptions.all { selected ->
            variant.selectedOptions.any { it.name == selected.name && it.value == selected.value }
        }
    }

/** Of the variants shown by the image at [position], the one sharing most of the selected option values. */
fun Storefront.Product.getMostMatchingVariant(
    position: Int,
    selectedOptions: List<Storefront.SelectedOption>,
): Storefront.ProductVariant? {
    // No variant when the position is past the last image.
    val imageUrl = getImagesUrls().getOrNull(position) ?: return null
    // On a tie, maxByOrNull keeps the first variant; null when no variant uses that image.
    return getVariantsList()
        .filter { it.image?.transformedSrc == imageUrl }
        .maxByOrNull { variant ->
            selectedOptions.count { selected ->
                variant.selectedOptions.any { it.name == selected.name && it.value == selected.value }
            }
        }
}
