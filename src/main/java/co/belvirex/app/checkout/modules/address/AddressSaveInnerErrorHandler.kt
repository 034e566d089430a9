package co.belvirex.app.checkout.modules.address

/**
 * Failed to update the shipping address.
 */
internal class AddressSaveInnerErrorHandler(
    private val model: AddressViewModel,
) : (Exception) -> Unit {
    /**
     * Sends shipping save failures to the model.
     */
    override fun invoke(error: Exception) {
        model.onError(error)
    }
}
