/*
 * Looks up addresses for checkout through a Retrofit Google Places service, with settings taken
 * from the GOOGLE_PLACES integration. Each lookup reads the base URL and API key, builds a fresh
 * client and passes the call to runService with the caller's callbacks. It returns a cancellable
 * wrapper around that call. If the URL is blank or the key is null or blank, no request is built:
 * failure runs at once and the method returns null.
 */
package co.belvirex.app.checkout.utils.datasources

import co.belvirex.app.checkout.models.Address
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace
import co.belvirex.app.checkout.utils.apiservices.GoogleAutoCompleteService
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService

internal object GooglePlacesDataSource: GooglePlacesDataSourceInterface {
    private const val SPAIN_CODE = "ES"

    override fun isEnabled(): Boolean {
        // A missing integration counts as disabled, not as an error.
        return getIntegration()?.enabled ?: false
    }

    private fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.GOOGLE_PLACES)
    }

    override fun searchPlaces(query: String, success: (List<GooglePlace>) -> Unit, failure: (Throwable) -> Unit): CancellableRequest? {
        val url = IntegrationsValues.GOOGLE_PLACES.getUrl()
        val key = getIntegration()?.key

        // The same guard is used for geocode; both values come from settings, so a lookup can fail
        // before any request is sent.
        if (url.isNotBlank() && !key.isNullOrBlank()) {
            val call = RetrofitHelper.createClient(url)
                .create(GoogleAutoCompleteService::class.java)
                .searchPlaces(query, "address", key)

            // Only the predictions list reaches the caller; the rest of the response is dropped
            // here.
            call.runService({ success(it.predictions) }, failure)

            return CancellableCallAdapter(call)
        }

        // Failure runs synchronously, before null is returned, so the caller's failure handler
        // runs before it has any request handle to store.
        failure(Exception("Failed to search places"))

        return null
    }

    override fun geocode(address: String, success: (Address) -> Unit, failure: (Throwable) -> Unit): CancellableRequest? {
        val url = IntegrationsValues.GOOGLE_PLACES.getUrl()
        val key = getIntegration()?.key

        if (url.isNotBlank() && !key.isNullOrBlank()) {
            val call = RetrofitHelper.createClient(url)
                .create(GoogleAutoCompleteService::class.java)
                .geocode(address, "country", key)

            call.runService(
                {
                    // Only the first result is used, and an empty results list ends in the failure
                    // branch below.
                    val geocodedAddress = it.results.firstOrNull()?.address

                    if (geocodedAddress != null) {
                        // Spanish addresses use the province as the state
                        if (geocodedAddress.country == SPAIN_CODE) {
                            // This changes the parsed address in place, before success receives
                            // it.
                            geocodedAddress.state = geocodedAddress.province
                        }

                        success(geocodedAddress)
                    } else {
                        // A response with no usable result fails, even if the request itself
                        // succeeded.
                        failure(Throwable("Error fetching address"))
                    }
                }, failure)

            return CancellableCallAdapter(call)
        }

        failure(Exception("Failed to geocode address"))

        return null
    }
}
