package co.belvirex.app.checkout.models.googleplace.autocomplete

import com.google.gson.annotations.SerializedName

/** An address the places service suggests: its description, and its main and secondary text. */
class GooglePlace(
    val description: String,
    @SerializedName("structured_formatting") val address: StructuredFormatting? = null,
) {
    class StructuredFormatting(
        @SerializedName("main_text") val main: String?,
        @SerializedName("secondary_text") val secondary: String?,
    )

    /**
     * Views that show items by toString(), such as ArrayAdapter rows, display the description.
     */
    override fun toString(): String = description
}
