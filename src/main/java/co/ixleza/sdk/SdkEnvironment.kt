package co.ixleza.sdk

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

    fun getEnvironment(): Environment {
        return environment
    }

    fun getEventCollectorEndpoint(): String {
        return eventCollectorEnvironment.getUrl()
    }

    /**
     * This function provides the optin endpoint, based on what environment is set for the SDK.
     *
     * @return the endpoint url
     */
    fun getOptinUrl(): String {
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
        return when (getEnvironment()) {
            Environment.STAGING -> "tag.staging.example"
            Environment.PROD -> "tag.example"
        }
    }

    @JvmStatic
    fun setStaging(b: Boolean?) {
        // Both null and false select PROD, so only an explicit true keeps the SDK on staging.
        environment = if (b == true) {
            Environment.STAGING
        } else {
            Environment.PROD
        }
    }

    fun setEventCollectorEnvironment(newEventCollectorEnvironment: CollectorEnvironment) {
        eventCollectorEnvironment = newEventCollectorEnvironment
    }
}
