package co.ixleza.sdk

/**
 * List of app screens compatible with Ixleza SDK
 *
 * @property HOME The home screen of the app. This is the default screen when the app is opened.
 * @property PRODUCT The product screen of the app. This is the screen that shows a product's details.
 * @property CATEGORY The category screen of the app. This is the screen that shows a category's products.
 * @property SEARCH The search screen of the app. This is the screen for searching for products.
 * @property CART The cart screen of the app. This is the screen that shows the items in the user's cart.
 * @property ARTICLE The article screen of the app. This is the screen that shows an article's details.
 * @property GALLERY The gallery screen of the app. This is the screen that shows a gallery of product images.
 * @property CHECKOUT The checkout screen of the app. This is the screen that checks out a user's cart.
 * @property APPDEEPLINK The app deeplink screen of the app. This is the screen that handles deeplinks.
 */
enum class ScreenType {
    /**
     * Constant order gives ordinal values; reordering changes any value derived from ordinal.
     */
    HOME,
    PRODUCT,
    CATEGORY,
    SEARCH,
    CART,
    ARTICLE,
    GALLERY,
    CHECKOUT,
    APPDEEPLINK
}
