/*
 * Response bodies of the places service: suggestions for typed text, and geocoding results whose
 * address may be missing.
 */
package co.belvirex.app.checkout.models.googleplace

import co.belvirex.app.checkout.models.Address
import co.belvirex.app.checkout.models.googleplace.autocomplete.GooglePlace

class AutoCompleteResponse(val predictions: List<GooglePlace>)

class GeocodeResponse(val results: List<GeocodeResult>)

class GeocodeResult(val address: Address?)
