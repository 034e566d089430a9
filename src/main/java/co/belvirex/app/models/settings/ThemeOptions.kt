/*
 * Display options and links from the app configuration, such as the size guide and shipping info
 * pages and the quick-add switch; any of them may be null.
 */
package co.belvirex.app.models.settings

data class ThemeOptions(
    val shippingInfoUrl: String? = null,
    val sizeGuideUrl: String? = null,
    val shareProductDetail: Boolean? = null,
    val favoritesBackground: String? = null,
    val showVendor: Boolean? = null,
    val enableMultiCurrency: Boolean? = null,
    val customProductTitle: CustomProductTitle? = null,
    val isQuickAddProductEnabled: Boolean? = null,
    val isPhoneNumberRequired: Boolean? = null,
)
