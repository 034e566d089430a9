/*
 * Stand-in for the consent SDK's servers (the native consent configuration beside airgap.js and the
 * telemetry collector), which can't be reached from here. It listens on 127.0.0.1, answers the
 * configuration from transcend-consent-services.json beside this class, and keeps every telemetry
 * post. The SDK reaches it through the airgap URL it is given and the telemetry endpoint the consent
 * page reports.
 */
package standin

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

class TranscendBackend : AutoCloseable {

    /** One request as received, with the status it was answered with. */
    class Received(val method: String, val path: String, val body: String, val status: Int)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val services = TranscendBackend::class.java.getResource("transcend-consent-services.json")!!.readText()

    val received = CopyOnWriteArrayList<Received>()

    /** Statuses the next telemetry posts are answered with; once used up, posts get 200. */
    val telemetryFailures = ConcurrentLinkedQueue<Int>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val path = it.requestURI.path
                val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
                val (status, reply) = when {
                    it.requestMethod == "GET" && path.endsWith("/native-config.json") ->
                        200 to JSONObject().put("consentServices", JSONObject(services)).toString()
                    it.requestMethod == "POST" && path.endsWith("/collect") -> (telemetryFailures.poll() ?: 200) to ""
                    else -> 404 to "no such endpoint"
                }
                received.add(Received(it.requestMethod, path, body, status))
                val bytes = reply.toByteArray()
                it.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                if (bytes.isNotEmpty()) it.responseBody.write(bytes)
            }
        }
    }

    fun start(): TranscendBackend = apply { server.start() }

    override fun close() = server.stop(0)

    /** The bodies of the telemetry posts the collector accepted. */
    fun telemetry(): List<JSONObject> =
        received.filter { it.path.endsWith("/collect") && it.status == 200 }.map { JSONObject(it.body) }
}
