/*
 * Body for a background thread that builds the conversion URL and reads the HTTP status. It
 * reports success to the completion as null and failures as an exception.
 */
package co.ixleza.sdk

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class RequestTask(
    private val sender: ConversionSender,
    private val queryItems: List<Pair<String, String>>,
    private val environment: Environment,
    private val completion: (Exception?) -> Unit
) : () -> Unit {

    override operator fun invoke() = send()

    private fun send() {
        try {
            val url: URL = sender.buildUrl(queryItems, environment)
            try {
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                try {
                    // Reading responseCode sends the request. Any 2xx such as 204 counts as
                    // success, while 302 or 500 becomes an IOException carrying the code.
                    val code = connection.responseCode
                    if (code in 200..299) {
                        completion(null)
                    } else {
                        completion(IOException("Bad server response: $code"))
                    }
                } finally {
                    // Disconnects on every outcome, including exceptions while reading the code.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                println("Connection error: $e")
                completion(e)
            }
        } catch (e: Exception) {
            // Reached when building the URL fails, e.g. a malformed override host.
            println("Error constructing request: $e")
            completion(e)
        }
    }
}
