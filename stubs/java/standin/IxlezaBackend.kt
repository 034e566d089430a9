/*
 * Stand-in for the analytics SDK's servers (the website config endpoint, the event collector, the
 * conversion pixel and the SMS opt-in endpoint), which can't be reached from here. It listens on
 * 127.0.0.1, answers a website's config from ixleza-websites.json beside this class, accepts
 * collector posts, conversions and opt-ins, and keeps every request it receives. The SDK reaches it
 * when the system property co.ixleza.sdk.server names its url. Requests are answered on a pool of
 * threads, so a config request held unanswered keeps no other waiting.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class IxlezaBackend : AutoCloseable {

    /** One request as received, with the status it was answered with. */
    class Received(
        val method: String,
        val path: String,
        val query: String?,
        val headers: Map<String, String>,
        val body: String,
        val status: Int
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val websites = JSONObject(
        IxlezaBackend::class.java.getResource("ixleza-websites.json")!!.readText()
    )

    val received = CopyOnWriteArrayList<Received>()

    /** Statuses the next collector posts are answered with; once used up, posts get 200. */
    val collectorFailures = ConcurrentLinkedQueue<Int>()

    /** Statuses the next opt-in posts are answered with; once used up, opt-ins are answered as usual. */
    val optInFailures = ConcurrentLinkedQueue<Int>()

    /** How many of the next config requests get no answer until the backend closes. */
    val stalledConfigs = AtomicInteger()
    private val closing = CountDownLatch(1)
    private val handlers = Executors.newCachedThreadPool()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.executor = handlers
    }

    fun start(): IxlezaBackend = apply { server.start() }

    override fun close() {
        closing.countDown()
        server.stop(0)
        handlers.shutdown()
    }

    /** The events of every post the collector accepted, in the order they arrived. */
    fun trackedEvents(): List<JSONObject> = received
        .filter { it.path == "/v2/track" && it.status == 200 }
        .flatMap { post -> JSONArray(post.body).let { array -> (0 until array.length()).map { array.getJSONObject(it) } } }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/config/") && stalledConfigs.getAndDecrement() > 0) return closing.await()
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, reply) = when {
            exchange.requestMethod == "GET" && path.startsWith("/config/") -> config(path.removePrefix("/config/"))
            exchange.requestMethod == "POST" && path == "/v2/track" -> (collectorFailures.poll() ?: 200) to ""
            exchange.requestMethod == "GET" && path == "/capture/convert.gif" -> 200 to ""
            exchange.requestMethod == "POST" && path == "/v1/optin" -> optInFailures.poll()?.let { it to "" } ?: optIn(body)
            else -> 404 to "no such endpoint"
        }
        received.add(
            Received(exchange.requestMethod, path, exchange.requestURI.rawQuery,
                exchange.requestHeaders.mapValues { it.value.joinToString(",") }, body, status)
        )
        val bytes = reply.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** An opt-in is accepted once per phone; the same phone again is a conflict. */
    private fun optIn(body: String): Pair<Int, String> {
        val phone = JSONObject(body).optString("phone")
        val seen = received.any { it.path == "/v1/optin" && it.status == 202 && JSONObject(it.body).optString("phone") == phone }
        return if (seen) 409 to "phone already opted in" else 202 to ""
    }

    /** A known website gets its settings, with its id; any other is unknown. */
    private fun config(websiteId: String): Pair<Int, String> {
        val website = websites.optJSONObject(websiteId) ?: return 404 to "unknown website"
        return 200 to JSONObject(website.toString()).put("id", websiteId.toInt()).toString()
    }
}
