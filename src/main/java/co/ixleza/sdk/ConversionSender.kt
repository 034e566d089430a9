/*
 * Sends conversion query items to a host chosen by environment or by a server override.
 * sendRequest hands the work to a RequestTask on a new thread, and that task calls buildUrl here.
 * The completion therefore runs on that thread.
 */
package co.ixleza.sdk

import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class ConversionSender private constructor() : RequestSender {

    private val productionUrl = "https://api.sdk-host.example"
    private val stagingUrl = "https://api.staging.sdk-host.example"

    override fun sendRequest(
        queryItems: List<Pair<String, String>>,
        environment: Environment,
        completion: (Exception?) -> Unit
    ) {
        val task = RequestTask(this, queryItems, environment, completion)
        // Returns at once, and the completion is called later from the new thread rather than the
        // caller's.
        thread(block = task)
    }

    @Throws(IOException::class)
    private fun _buildUrl(queryItems: List<Pair<String, String>>, environment: Environment): URL {
        val baseUrl = SdkEnvironment.getServerOverride() ?: when (environment) {
            Environment.STAGING -> stagingUrl
            Environment.PROD -> productionUrl
        }
        val path = "/capture/convert.gif"

        var query = ""

        queryItems.forEachIndexed { index, pair ->
            if (index > 0) query += "&"
            query += "${URLEncoder.encode(pair.first, "UTF-8")}="
            // Values turn "+" into "%20" but keys keep it, so ("q", "a b") gives "q=a%20b" while a
            // key "a b" becomes "a+b".
            query += URLEncoder.encode(pair.second, "UTF-8").replace("+", "%20")
        }

        // An empty list still leaves a trailing "?".
        return URL("$baseUrl$path?$query")
    }

    internal fun buildUrl(queryItems: List<Pair<String, String>>, environment: Environment): URL {
        return _buildUrl(queryItems, environment)
    }

    companion object {
        @JvmStatic
        val instance: ConversionSender get() = ConversionSender()
    }
}
