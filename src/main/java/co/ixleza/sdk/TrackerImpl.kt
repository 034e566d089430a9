/*
 * Takes the event repository, preference store, session state and retry timing from a component
 * locator and sends a heartbeat event under retry. setSessionKey starts a retry run only while no
 * run is flagged as sending and skips it when no preference store exists or a lower version has
 * been reported. buildEvent assembles the heartbeat from session state through
 * EventParamsMapper.toRequest and then drops the sequence id.
 */
package co.ixleza.sdk

import java.util.concurrent.atomic.AtomicBoolean

class TrackerImpl(private val locator: SdkComponents) : TimingConfig(), SessionComponents {
    /** Repository for managing events. */
    private val eventRepository: EventRepository = locator.getEventRepository()

    private val preferenceStore = locator.getPreferenceStore()

    private val sessionState: SessionState = locator.getSessionState(30)

    /**
     * Created from the inherited timing settings and replaceable later through setRetryTimer.
     */
    private var retryTimer: ExponentialRetryTimer = ExponentialRetryTimer(minDelay, maxDelay, factor)

    override fun getEventRepository(): EventRepository = eventRepository

    override fun getPreferenceStore(): PreferenceStore = preferenceStore

    /** Timer for retry logic */
    override fun getRetryTimer(): ExponentialRetryTimer = retryTimer

    override fun getSessionState(): SessionState = sessionState
    /**
     * Set just before the retry run starts; while it is true, further setSessionKey calls return
     * at once.
     */
    var sending = AtomicBoolean(false)

    override fun setRetryTimer(value: ExponentialRetryTimer) {
        this.retryTimer = value
    }

    override fun setSessionKey(websiteId: WebsiteId) {
        if (sending.get()) return
        val store = preferenceStore
        if (store == null || store.isLowerVersionReported) return
        sending.set(true)
        getRetryTimer().runWithRetry(
            EventSendAction(this, websiteId),
            SuccessResponseHandler(this),
            NoOpAction7,
            EmptyAction2
        )
    }

    companion object {
        /**
         * Lets code outside the class reach the private buildEvent.
         */
        fun createEvent(tracker: TrackerImpl, websiteId: WebsiteId): EventDto {
            return tracker.buildEvent(websiteId)
        }
    }

    private fun buildEvent(websiteId: WebsiteId): EventDto {
        val heartbeat = HeartbeatEvent(sessionState.getOsVersion())

        val mapper = EventParamsMapper()

        // The first character is read, but the whole region is sent as the device
        val region = sessionState.getModelName()
        region?.get(0)?.toString()

        // Sequence is 0 and a missing visit id becomes 0; the heartbeat params become the
        // attribute map that toRequest then fills in.
        val dto = mapper.toRequest(
            EventEntity(
                websiteId = websiteId.toLong(),
                name = heartbeat.name(),
                deviceId = sessionState.getDeviceIdentifier()?.toLong().toString(),
                device = region,
                status = SendStatus.PENDING,
                sequence = 0,
                createdAt = sessionState.getCurrentTimestamp(),
                pageViewId = sessionState.getCurrentPageViewId(),
                attributeMap = heartbeat.params,
                visitIdentifier = sessionState.getCurrentVisitId()?.toLong() ?: 0
            ))

        // toRequest always writes sequenceid into a non-null map, so it is removed here and the
        // heartbeat carries none.
        dto.propertiesMap?.remove("sequenceid")

        return dto
    }
}
