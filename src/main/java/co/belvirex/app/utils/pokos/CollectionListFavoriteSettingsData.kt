package co.belvirex.app.utils.pokos

/** Whether a list shows hearts, and whether a heart asks to sign in first. */
data class CollectionListFavoriteSettingsData(val isWishListEnabled: Boolean, val shouldShowSignInScreen: Boolean)
