package co.belvirex.app.checkout.utils.apiservices

import co.belvirex.app.checkout.models.googleplace.AutoCompleteResponse
import co.belvirex.app.checkout.models.googleplace.GeocodeResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The places service: address suggestions for typed text, and the address of a suggestion. */
interface GoogleAutoCompleteService {
    /**
     * Paths are relative to the Retrofit base URL. Both calls send the key as a query parameter.
     */
    @GET("place/autocomplete/json")
    fun searchPlaces(@Query("input") input: String, @Query("types") types: String, @Query("key") key: String): Call<AutoCompleteResponse>

    /**
     * result_type narrows which kinds of geocode results come back.
     */
    @GET("geocode/json")
    fun geocode(@Query("address") address: String, @Query("result_type") resultType: String, @Query("key") key: String): Call<GeocodeResponse>
}
