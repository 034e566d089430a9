/*
 * Models SDK error records as a closed set of subclasses, each fixing a string key and whether the
 * error needs saving to the heartbeat. Every subclass sets its timestamp from the current
 * wall-clock time at construction, so the time reflects when the object was made, not when it is
 * reported. Subclasses take an optional message, require a non-null one, or pass null.
 */
package co.ixleza.sdk.models.metrics

/**
 * The private constructor limits subclasses to those nested here. Message is open, so each
 * subclass that takes a message overrides it with its own property.
 */
sealed class SdkErrorMetric private constructor(
    open val message: String?, open val timestamp: Long
) {
    /**
     * Identifier string for the error kind, and each subclass sets a distinct value.
     */
    abstract val key: String
    /**
     * True for the five database errors and the device and visit ID fetch errors, and false for
     * the rest.
     */
    abstract val needsSaveToHeartbeat: Boolean

    // Database
    class DatabaseConfiguration(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "database_configuration"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class DatabaseEventCreationFailed(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "database_event_creation_failed"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class DatabaseEventUpdate(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "database_event_updating"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class DatabaseEventDelete(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "database_event_deletion"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class DatabaseEventFetch(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "database_fetching"
        override val needsSaveToHeartbeat: Boolean = true
    }

    // Tag Router
    class TagRouter(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "tag_router"
        /**
         * A var with a private setter, and no code in this class assigns it, so it reads false.
         */
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    // Event Collector
    class EventCollector(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "event_collector"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    /**
     * Carries no message, and the base receives null.
     */
    class NetworkEmptyEventList :
        SdkErrorMetric(null, System.currentTimeMillis()) {
        override val key: String = "network_empty_event_list"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    /**
     * Neither ID fetch error carries a message, but both are saved to the heartbeat.
     */
    class DeviceIdFetch : SdkErrorMetric(null, System.currentTimeMillis()) {
        override val key: String = "device_id_fetching"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class VisitIdFetch : SdkErrorMetric(null, System.currentTimeMillis()) {
        override val key: String = "visit_id_fetching"
        override val needsSaveToHeartbeat: Boolean = true
    }

    class InstallationDate(override val message: String?) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "installation_date"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    /**
     * Requires a non-null message, unlike the nullable-message subclasses above.
     */
    class PostTextOptIn(override val message: String) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "post_text_opt_in"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    /**
     * Both connectivity manager errors also require a non-null message and are not saved to the
     * heartbeat.
     */
    class ConnectivityManagerCallbackError(override val message: String) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "connectivity_manager_callback"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }

    class ConnectivityManagerCapabilitiesError(override val message: String) :
        SdkErrorMetric(message, System.currentTimeMillis()) {
        override val key: String = "connectivity_manager_capabilities"
        override var needsSaveToHeartbeat: Boolean = false
            private set
    }
}
