/*
 * Stand-in for the places service (its autocomplete and geocoding HTTP API can't be reached
 * here): an HTTP server on 127.0.0.1 over the addresses of places.json. With the key it is made
 * with, autocomplete answers the places whose description holds the typed text, and geocoding the
 * address of the place with that description; another key is refused. The app reaches it when the
 * system property co.belvirex.app.api.server holds its url.
 */
package standin

import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.json.JSONObject

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class PlacesServer(private val key: String) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val places = JSONArray(PlacesServer::class.java.getResource("places.json")!!.readText())
        .let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val path = exchange.requestURI.path
                val body = when {
                    query["key"] != key -> JSONObject().put("status", "REQUEST_DENIED")
                    path.endsWith("/place/autocomplete/json") -> JSONObject().put("predictions", JSONArray(
                        places.filter { it.getString("description").contains(query["input"].orEmpty(), ignoreCase = true) }.map {
                            JSONObject().put("description", it.getString("description")).put("structured_formatting",
                                JSONObject().put("main_text", it.getString("main")).put("secondary_text", it.getString("secondary")))
                        }))
                    path.endsWith("/geocode/json") -> JSONObject().put("results", JSONArray(
                        places.filter { it.getString("description") == query["address"] }.map { JSONObject().put("address", it.getJSONObject("address")) }))
                    else -> null
                }
                val bytes = (body ?: JSONObject()).toString().toByteArray()
                exchange.sendResponseHeaders(if (body == null || query["key"] != key) 403 else 200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
