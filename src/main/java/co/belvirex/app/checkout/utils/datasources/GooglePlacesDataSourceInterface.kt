/*
 * Asynchronous access to the places service, with results and errors delivered to callbacks.
 */
package co.belvirex.app.checkout.utils.datasources

import co.belvirex.app.checkout.models.Address
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

interface GooglePlacesDataSourceInterface {
    fun isEnabled(): Boolean

    /**
     * The returned request may be null, so callers must check it before cancelling.
     */
    fun searchPlaces(query: String, success: (List<GooglePlace>) -> Unit, failure: (Throwable) -> Unit): CancellableRequest?

    fun geocode(address: String, success: (Address) -> Unit, failure: (Throwable) -> Unit): CancellableRequest?
}
