package co.ixleza.sdk

import java.util.concurrent.atomic.AtomicBoolean

private typealias Scope = TimingConfig

internal class TrackerImpl(private val locator: SdkComponents) : Scope(), SessionComponents {
    private val appLocator = locator as AppServiceLocator

    /** Repository for managing events. */
    override val eventRepository: EventRepository = appLocator.eventRepository

    override val preferenceStore = appLocator.preferenceStore

    /** Timer for retry logic */
    override val currentScreen: ExponentialRetryTimer
        get() = dispatcher

    /**
     * The session state is requested with the value 30 once, when this object is constructed.
     */
    override val sessionState: SessionState = appLocator.getSessionState(30)

    /**
     * Created from the inherited timing settings and replaceable later through setScreenInfo.
     */
    private var dispatcher: ExponentialRetryTimer = ExponentialRetryTimer(minDelaySec, maxDelaySec, expTimerFactor)
    var sending = AtomicBoolean(false)

    override fun setScreenInfo(value: ExponentialRetryTimer) {
        this.dispatcher = value
    }

    override fun setSessionKey(websiteId: WebsiteId) {
        // Guards against starting a second send while one is running; get and set are separate
        // calls, so two threads can both pass this check.
        if (sending.get()) return
        val store = preferenceStore
        // Nothing is sent when there is no store or the device is already registered.
        if (store == null || (store as SharedPrefsStore).isDeviceRegistered) return
        sending.set(true)
        currentScreen.runWithRetry(
            EventSendAction(this, websiteId),
            SuccessResponseHandler(this),
            NoOpAction7,
            EmptyAction2
        )
    }

    companion object {
        fun createEvent(tracker: TrackerImpl, websiteId: WebsiteId): EventDto {
            return tracker.buildEvent(websiteId)
        }
    }

    private fun buildEvent(websiteId: WebsiteId): EventDto {
        val heartbeat = HeartbeatEvent((sessionState as VisitSessionManager).sessionName)

        val mapper = EventParamsMapper()

        // The first character is read, but the whole region is sent as the device
        val region = (sessionState as VisitSessionManager).region
        // The result of this expression is discarded.
        region?.get(0)?.toString()

        val dto = mapper.toRequest(
            EventEntity(
                websiteId = websiteId.toLong(),
                name = heartbeat.name(),
                deviceId = (sessionState as VisitSessionManager).status.toString(),
                device = region,
                sequence = SendStatus.PENDING,
                createdAt = (sessionState as VisitSessionManager).visitStart,
                pageViewId = (sessionState as VisitSessionManager).time,
                attributeMap = heartbeat.params,
                visitIdentifier = (sessionState as VisitSessionManager).lastActive
            ))

        // The sequence id is dropped from heartbeat properties after mapping, so it is never sent.
        dto.propertiesMap?.remove("sequenceid")

        return dto
    }
}
