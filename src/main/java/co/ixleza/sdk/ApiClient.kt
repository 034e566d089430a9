/*
 * Sends JSON POSTs and header-tagged GETs over HttpURLConnection, each run on a worker of a lazily
 * built cached thread pool while the calling thread blocks on its result. Both paths open a fresh
 * connection, use 3000 ms connect and read timeouts, read the body through readStream and
 * disconnect in a finally block. An exception becomes a 500 BaseResponse carrying the exception
 * message, with a third false argument added only when NetworkErrorChecker reports the error as
 * retryable.
 */
package co.ixleza.sdk

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

internal class ApiClient : HttpClient {
    /**
     * Built by CachedExecutorFactory on first use, so no pool threads exist before the first
     * request.
     */
    private val executor: ExecutorService by lazy(CachedExecutorFactory)

    override fun executeGet(url: URL, sdkVersion: String): BaseResponse? {
        // get() blocks the caller until doGet has finished on a pool thread; doGet catches
        // Exception itself, so such failures come back as a 500 response.
        return executor.submit(Callable { doGet(url, sdkVersion, this)})?.get()
    }

    private fun configureConnection(connection: HttpURLConnection) {
        connection.apply {
            connectTimeout = 3000
            readTimeout = 3000
            doInput = true
            // doOutput must be set before doPost writes the request body.
            doOutput = true
        }

        connection.setRequestProperty("Content-Type", "application/json; utf-8")
        connection.setRequestProperty("Accept", "application/json")
    }

    override fun execute(url: URL, jsonString: String): BaseResponse? {
        return executor.submit(Callable { doPost(url, this, jsonString)})?.get()
    }

    private fun doGet(url: URL, sdkVersion: String, owner: ApiClient): BaseResponse {
        val connection = url.openConnection() as HttpURLConnection
        HashMap<String, String>().apply {
            put("X-SDK-Version", sdkVersion)
            put("X-SDK-Platform", "android")
        }.run {
            this.keys.forEach { key -> connection.setRequestProperty(key, this[key])}
        }

        return try {
            // The same timeouts as a post, so a server that never answers can't hold the caller.
            connection.apply { requestMethod = "GET"; connectTimeout = 3000; readTimeout = 3000 }

            // Reading responseCode sends the request, and readStream then picks the body stream
            // from that code.
            BaseResponse(connection.responseCode, owner.readStream(connection))
        } catch (e: Exception) {
            if (NetworkErrorChecker.INSTANCE.isRetryableError(e)) {
                BaseResponse(500, e.message, false)
            } else {
                BaseResponse(500, e.message)
            }
        } finally { connection.disconnect() }
    }

    private fun doPost(url: URL, owner: ApiClient, jsonString: String): BaseResponse {
        val connection = url.openConnection() as HttpURLConnection

        return try {
            connection.apply { requestMethod = "POST" }.also { owner.configureConnection(it) }

            // use closes the output stream once the body is written, before responseCode is read.
            connection.outputStream.use { os ->
                val input = jsonString.toByteArray()
                os.write(input, 0, input.size)
            }

            return BaseResponse(connection.responseCode, owner.readStream(connection))
        } catch (e: Exception) {
            if (NetworkErrorChecker.INSTANCE.isRetryableError(e)) {
                BaseResponse(500, e.message, false)
            } else {
                BaseResponse(500, e.message)
            }
        } finally { connection.disconnect() }
    }

    override fun readStream(httpURLConnection: HttpURLConnection): String {
        // A 2xx code reads the normal body, while any other code, such as 404, reads errorStream
        // so the server's error text is returned.
        val inputStream =
            if (httpURLConnection.responseCode in 200..299) {
                httpURLConnection.inputStream
            } else {
                httpURLConnection.errorStream
            }
        val br = BufferedInputStream(inputStream).bufferedReader(StandardCharsets.UTF_8)
        // use closes the reader after the whole body has been read as UTF-8 text.
        return br.use { it.readText() }
    }

    override fun fetchString(code: Int, message: String) = "API exception occurred: $code - $message"

}
