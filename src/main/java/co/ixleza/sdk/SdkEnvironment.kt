package co.ixleza.sdk

import java.net.URL

/**
 * This class provides functions and fields for Environment param configurations
 *
 */
object SdkEnvironment {
    /**
     * Defaults to staging until setStaging or setEventCollectorEnvironment is called; the two
     * settings are independent of each other.
     */
    private var environment: Environment = Environment.STAGING
    private var eventCollectorEnvironment: CollectorEnvironment = CollectorEnvironment.STAGING

    /** The system property that points every host of the SDK at one server. */
    const val SERVER_PROPERTY = "co.ixleza.sdk.server"

    /**
     * The server that stands in for the config, collector, opt-in and conversion hosts, such as
     * "http://127.0.0.1:8080", when the system property [SERVER_PROPERTY] names one; null keeps the
     * SDK's own hosts.
     */
    fun getServerOverride(): String? = System.getProperty(SERVER_PROPERTY)?.trimEnd('/')

    fun getEnvironment(): Environment {
        return environment
    }

    fun getEventCollectorEndpoint(): String {
        getServerOverride()?.let { return "$it/" }
        return eventCollectorEnvironment.getUrl()
    }

    /**
     * This function provides the optin endpoint, based on what environment is set for the SDK.
     *
     * @return the endpoint url
     */
    fun getOptinUrl(): String {
        getServerOverride()?.let { return "$it/v1/optin" }
        // Exhaustive over Environment, so adding a new value forces a URL to be chosen here.
        return when (getEnvironment()) {
            Environment.STAGING -> "https://optin.staging.example/v1/optin"
            Environment.PROD -> "https://optin.example/v1/optin"
        }
    }

    /**
     * This function provides the tag host, based on what environment is set for the SDK.
     *
     * @return the tag host
     */
    fun getTagHost(): String {
        getServerOverride()?.let { return URL(it).authority }
        return when (getEnvironment()) {
            Environment.STAGING -> "tag.staging.example"
            Environment.PROD -> "tag.example"
        }
    }

    /** The scheme of the tag host. */
    fun getTagScheme(): String = getServerOverride()?.let { URL(it).protocol } ?: "https"

    @JvmStatic
    fun setStaging(staging: Boolean?) {
        // Both null and false select PROD, so only an explicit true keeps the SDK on staging.
        environment = if (staging == true) {
            Environment.STAGING
        } else {
            Environment.PROD
        }
    }

    fun setEventCollectorEnvironment(newEventCollectorEnvironment: CollectorEnvironment) {
        eventCollectorEnvironment = newEventCollectorEnvironment
    }
}
