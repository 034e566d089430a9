package co.belvirex.app.utils.helpers

import android.os.Handler
import android.os.Looper

import okhttp3.HttpUrl.Companion.toHttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    /** Points every service at another server (scheme, host and port), when set. */
    const val SERVER_PROPERTY = "co.belvirex.app.api.server"

    fun createClient(baseUrl: String): Retrofit {
        // Only scheme, host and port are replaced; the base URL's path is kept, so a base ending
        // in /api/ keeps /api/.
        val url = System.getProperty(SERVER_PROPERTY)?.toHttpUrl()?.let { server ->
            baseUrl.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        } ?: baseUrl.toHttpUrl()
        // Retrofit rejects a base URL whose path doesn't end with '/'.
        return Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
    }
}

/**
 * Runs the call; a body goes to [success], a failed or empty answer to [error], both on the main
 * thread. A call cancelled before its answer is handed over answers neither.
 */
fun <T> Call<T>.runService(success: (T) -> Unit, error: (Throwable) -> Unit) {
    val main = Handler(Looper.getMainLooper())
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            main.post {
                // Checked again on the main thread, since the call may be cancelled after the
                // answer arrived but before this runs.
                if (call.isCanceled) return@post
                if (response.isSuccessful && body != null) success(body) else error(HttpException(response))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!call.isCanceled) main.post { error(t) }
        }
    })
}
