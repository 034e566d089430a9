/*
 * Receives a tapped product together with the raw id of its chosen variant.
 */
package co.belvirex.app.utils.listeners

import co.belvirex.app.utils.pokos.ProductWithVariantId

interface ProductWithVariantIdListener {
    fun onProductClicked(productWithVariantId: ProductWithVariantId)
}
