/*
 * Lets a Retrofit call be cancelled through the app's CancellableRequest interface.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import retrofit2.Call

class CancellableCallAdapter(private val call: Call<*>) : CancellableRequest {
    override fun cancel() = call.cancel()
}
