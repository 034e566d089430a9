package co.belvirex.app.utils.pokos

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** How a product's tag chip looks. */
data class ProductTagData(
    @ColorRes val textColorRes: Int,
    @DrawableRes val backgroundRes: Int,
    @StringRes val textRes: Int,
)
