package co.belvirex.app.utils.enums

/** What a product screen asks the screen that opened it to do next. */
enum class CollectionResultAction {
    FAVORITE_PRODUCT,
    GO_TO_CART,
}
