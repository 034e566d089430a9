/*
 * Reads products and paging cursors out of collection and shop queries, and trims or tests
 * collection titles. Both public getLastCursor functions share one private helper, which gives a
 * cursor only when the page says another page follows.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.utils.helpers.RawIdHelperInterface

import com.shopify.buy3.Storefront

/** The cursor after the page's last product; null on the last page. */
fun Storefront.Collection.getLastCursor(): String? = products.getLastCursor()

fun Storefront.Collection.getProductsItems(): List<Storefront.Product> = products?.edges.orEmpty().map { it.node }

fun Storefront.Shop.getLastCursor(): String? = products.getLastCursor()

fun Storefront.Shop.getProductsItems(): List<Storefront.Product> = products?.edges.orEmpty().map { it.node }

/**
 * A null connection, no next page or no edges all give null, so null means there is nothing more
 * to load.
 */
private fun Storefront.ProductConnection?.getLastCursor(): String? =
    this?.takeIf { it.pageInfo?.hasNextPage == true }?.edges?.lastOrNull()?.cursor

/** The title without the part after " - ". */
fun Storefront.Collection.getFilteredTitle(): String = title.orEmpty().substringBefore(" - ")

/**
 * The test ignores case and matches anywhere in the title, so "Plus Dresses" and "PLUS" both
 * count.
 */
fun Storefront.Collection.isPlusSize(): Boolean = title.orEmpty().contains("plus", ignoreCase = true)

fun List<Storefront.Product>.asProductWithVariantList(): List<ProductWithVariant> = map { ProductWithVariant(it) }

/**
 * Variants whose raw id comes back null are left out of the list.
 */
fun Storefront.Product.variantsRawIds(rawIdHelper: RawIdHelperInterface): List<String> =
    getVariantsList().mapNotNull { rawIdHelper.rawId(it) }
