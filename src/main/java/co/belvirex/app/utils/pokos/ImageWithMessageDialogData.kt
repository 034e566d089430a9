package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

/** A dialog with an image (tinted when [isTintApplied]) above the message [messageId]. */
data class ImageWithMessageDialogData(
    @StringRes val messageId: Int,
    val image: String?,
    val isTintApplied: Boolean,
)
