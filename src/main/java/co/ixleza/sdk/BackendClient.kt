/*
 * Talks to the back end over the injected HttpClient for three jobs: fetching a website's config
 * with a GET, posting a batch of serialized events, and posting a text opt-in payload. Endpoint
 * bases come from SdkEnvironment. Non-200 responses flagged trackError are recorded through the
 * locator's metricsCollector. saveAll reshapes the raw response into a new BaseResponse carrying
 * the delivered sequence ids, while the other two calls hand back the HttpClient's response as is.
 */
package co.ixleza.sdk

import android.net.Uri
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import java.net.URL
import org.json.JSONArray

internal class BackendClient(
    private val locator: SdkComponents,
    private val httpClient: HttpClient
) : EventRepository {
    var verified = false

    var timeoutMillis = 500L

    /**
     * A 200 response is returned immediately; other responses are also returned, after recording
     * an error metric when trackError is true.
     */
    override fun fetchWebsiteConfig(websiteId: WebsiteId, sdkVersion: String): BaseResponse? {
        val builder = Uri.Builder()
        builder.scheme(SdkEnvironment.getTagScheme())
        builder.encodedAuthority(SdkEnvironment.getTagHost())
        builder.encodedPath("config/${websiteId.value}")
        val url = builder.build()
        Logger.debug("Sending verification request to the back-end.\n$url")
        val response = httpClient.executeGet(URL("$url"), sdkVersion)
        if (response?.code == 200) {
            return response
        }
        if (response?.trackError == true) {
            // Recording the metric needs response.response to be a String, or the cast throws.
            locator.metricsCollector.recordError(SdkErrorMetric.TagRouter(response.response as String))
        }
        return response
    }

    override fun saveAll(events: List<EventDto>): BaseResponse? {
        // The events are serialized once, and that same string is sent. For the log it is
        // re-parsed with JSONArray only to print it with 2-space indentation.
        val eventsJson = JsonSerializer.toJsonArrayString(events)
        val url = URL("${SdkEnvironment.getEventCollectorEndpoint()}v2/track")
        Logger.debug("Sending ${events.size} events to back-end\n$url\n\n${JSONArray(eventsJson).toString(2)}")
        val response = httpClient.execute(url, eventsJson)
        val statusCode = response?.code
        // A null response or a null status code yields null rather than a BaseResponse.
        return if (response != null && statusCode != null) {
            // On success, report the sequence ids of the delivered events
            val eventIds = if (statusCode == 200) {
                val eventIds = mutableListOf<String>()
                for (event in events) {
                    // An event with no properties map or no sequenceid adds an empty string, so
                    // the list keeps one entry per event in order. For example, three events where
                    // the second lacks an id give ["a", "", "c"].
                    val sequenceID = event.propertiesMap?.get("sequenceid") ?: ""
                    eventIds.add(sequenceID)
                }
                eventIds
            } else {
                if (response.trackError) {
                    // On a non-200 response the id list stays null. EventKeyFormatter turns each
                    // event into name=sequenceid=clienttimestamp, and these are joined with commas
                    // after the error body.
                    val eventKeys = events.joinToString(",", transform = EventKeyFormatter)
                    locator.metricsCollector.recordError(SdkErrorMetric.EventCollector("${response.response as String}. Events: $eventKeys"))
                }
                null
            }
            BaseResponse(statusCode, eventIds, response.trackError)
        } else {
            null
        }
    }

    override fun postTextOptIn(textOptInEventJSON: String): BaseResponse? {
        val url = URL(SdkEnvironment.getOptinUrl())
        Logger.debug("Posting TextOptInEvent.")
        // Any exception from execute is turned into a null result here, whereas the other two
        // methods let exceptions propagate.
        return try {
            httpClient.execute(url, textOptInEventJSON)
        } catch (e: Exception) {
            Logger.debug("Connection Unavailable; check Device Network Connection.")
            null
        }
    }
}
