package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's event hub. An event passes the website status gate, gets its visit, page-view and
 * sequence ids (a new visit starts first when the last one expired), is filtered by the server's
 * modification rules, stored, and sent in batches. While the website status is not yet known,
 * events wait in memory and are stored once the website is active.
 *
 * Ids and the gate run on [eventExecutor], the database on [storageExecutor] and the request queue
 * on [networkExecutor], each in submission order.
 */
class EventTracker(
    val locator: SdkComponents,
    private val eventExecutor: ExecutorService,
    private val modifier: PayloadProcessor,
    private val storageExecutor: ExecutorService,
    private val networkExecutor: ExecutorService
) : Dispatcher {

    /**
     * Events waiting for the website status. Guarded by its own lock, as several threads add and
     * drain it.
     */
    private val preverifiedEvents = mutableListOf<Event>()
    /**
     * One thread, so periodic sends never overlap.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val startedAt = System.currentTimeMillis()
    @Volatile private var future: ScheduledFuture<*>? = null
    @Volatile private var paused = false
    /**
     * Read only when the timer is scheduled, so a new delay applies from the next schedule on.
     */
    @Volatile private var delayMillis = 60_000L
    /**
     * Minutes of inactivity; a new value applies from the next session state built.
     */
    @Volatile private var visitDuration = 30
    /**
     * Counts deleted sent batches, so sendUnqueued can tell that a delete ran while it read.
     */
    private val deletedBatches = AtomicInteger()

    init {
        locator.getEventDao().beginTransaction()
        // The queue reports sent items and resets back to this tracker.
        locator.getRequestQueue().setSendCallbacks(ItemIdsCallback(this), ResetCallback(this))
        locator.getRequestQueue().setDiscardCallback(TopicListConsumer(this))
        locator.getMetricsCollector().addErrorListener(ErrorMetricForwarder(this))
        // NetworkMonitor registers its network callback in onStop
        locator.getLifecycleObserver().onStop()
        locator.getSdkStateObserver().observeState(SessionCallback(this), ListenerHandler(this))
    }

    private fun status(): SdkStatus = locator.getStatusRepository().getStatus()

    private fun session(): SessionState = locator.getSessionState(visitDuration)

    /** The website being verified or active, else the one stored from an earlier start. */
    private fun currentWebsiteId(): WebsiteId? =
        (locator.getStatusRepository() as WebsiteRepositoryImpl).websiteId ?: session().getWebsiteId()

    private fun contextInfo(): ContextInfo = session().let {
        ContextInfo(
            osVersion = it.getOsVersion(),
            modelName = it.getModelName(),
            osName = it.osName,
            deviceType = it.getDeviceType(),
            screenSize = it.getScreenResolution(),
            appInstallDate = it.getInstallationDate(),
            appVersionCode = it.getAppVersionCode(),
            appId = it.getPackageName(),
            sdkVersionName = it.getSdkVersion(),
            appVersionName = it.getAppVersionName()
        )
    }

    /** Stores the event while the website is active, keeps it while its status is unknown. */
    override fun enqueue(event: Event) {
        // Every event passes the event thread, so ids are given in the order events arrive.
        eventExecutor.execute {
            val status = status()
            when {
                // With neither status the event is dropped.
                status.allowsToSaveEventsToDatabase() -> SaveEventAction(this, event).invoke()
                status.allowsToSaveEventsToPreverifiedList() -> SendEventAction(this, event).invoke()
            }
        }
    }

    override fun enqueueAll(events: List<Event>) {
        // Enqueued one by one, so their order is kept.
        events.forEach { enqueue(it) }
    }

    /** Tracks the two events, the first before the second. */
    override fun replaceEvent(oldEvent: Event, newEvent: Event) {
        enqueue(oldEvent)
        enqueue(newEvent)
    }

    /** Tracks the events in their order. */
    override fun removeAll(events: List<Event>) {
        // An empty list does nothing.
        if (events.isEmpty()) return
        enqueue(events.first())
        DropFirstEventAction(this, events).invoke()
    }

    /**
     * Stores a user event and then a purchase per order, each under its order's website and that
     * website's visit (the current visit for the website the SDK tracks), and sends them together.
     */
    override fun addOrders(orders: List<CustomOrder>) {
        eventExecutor.execute {
            val results = mutableListOf<EventEntity?>()
            // One count per order; an order without a valid website counts down at once.
            val latch = CountDownLatch(orders.size)
            val session = session()
            for (order in orders) {
                val websiteId = WebsiteId.createWebsiteId(order.websiteId)
                if (websiteId == null) {
                    latch.countDown()
                    continue
                }
                // The current visit is reused only when the order's website is the one tracked
                // now; otherwise that website's stored visit, or a new one.
                val visitId = session.getCurrentVisitId()?.takeIf { websiteId == currentWebsiteId() }
                    ?: session.getVisitSession(websiteId)?.visitId ?: session.createVisitSession(websiteId).visitId
                val customer = order.order.customer
                val user = LoggedInEvent(customer.email, customer.isHashed == true, UserActionType.LOGGED_IN, false,
                    PhoneNumber.fromString(customer.phone), null, null)
                EventDispatcher(this, results, latch).invoke(user, PurchaseEvent(order.order), visitId, websiteId)
            }
            // Waits at most 10 seconds; an order stored after that is not sent here.
            latch.await(STORE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            // Other threads fill results, so it is read under its lock.
            sendStored(synchronized(results) { results.filterNotNull() })
        }
    }

    /** Hands the SMS opt-in to the opt-in service, which stores and posts it. */
    override fun recordTextOptIn(phoneNumber: PhoneNumber, legalClaim: String?) {
        eventExecutor.execute {
            locator.getVisitTracker().recordTextOptIn(session(), phoneNumber, legalClaim)
        }
    }

    /**
     * Stores the events that waited for the website to be verified, when it is active, then sends
     * every stored event that is not already on its way.
     */
    override fun flush() {
        eventExecutor.execute {
            if (status().allowsToSaveEventsToDatabase()) {
                // Copied and cleared under the lock, so an event added meanwhile waits for the
                // next flush instead of being lost.
                val waiting = synchronized(preverifiedEvents) {
                    preverifiedEvents.toList().also { preverifiedEvents.clear() }
                }
                // Stored in the order they arrived, without forcing a new visit.
                waiting.forEach { storeEvent(it, false) {} }
            }
            // Runs even when the website is not active, so events already stored still go out.
            sendUnqueued()
        }
    }

    /**
     * Sends the stored events that are not in the request queue. A sent batch leaves the queue only
     * after its rows are deleted and counted, so a read that such a delete overtook is read again.
     */
    private fun sendUnqueued() {
        // Taken before the read, to spot a delete that runs while it reads.
        val deleted = deletedBatches.get()
        storageExecutor.execute {
            val stored = locator.getEventDao().getAllEvents()
            networkExecutor.execute {
                val queue = locator.getRequestQueue()
                // a send that ended with a server error leaves the queue busy with nothing
                // running: start afresh
                if (queue.isBusy() && queue.getRetryTimer().currentTask.isDone) queue.flush()
                // A batch was deleted after the read, so the read may hold rows already sent: read
                // again.
                if (deletedBatches.get() != deleted) return@execute sendUnqueued()
                // Queued requests are matched by visit id and sequence id as strings: visit 12,
                // sequence 7 gives ("12", "7").
                val queued = queue.getQueued().map { it.propertiesMap?.get("visitid") to it.propertiesMap?.get("sequenceid") }
                sendStored(stored.filter { "${it.visitIdentifier}" to "${it.sequence}" !in queued })
            }
        }
    }

    /** Counts a sent batch whose rows were deleted. */
    fun batchDeleted() {
        deletedBatches.incrementAndGet()
    }

    /**
     * Pauses sending: events are still stored but not sent, and those waiting for verification are
     * dropped.
     */
    override fun start() {
        // Storing continues; the send paths check this flag.
        paused = true
        stopTimer()
        synchronized(preverifiedEvents) { preverifiedEvents.clear() }
    }

    override fun stop() {
        stopTimer()
    }

    /** Ends a pause: events are sent again, and the stored ones every [setDelay] milliseconds. */
    override fun cancel() {
        paused = false
        // Only one timer: calling again while it runs adds none. The first run waits a full delay.
        if (future == null) {
            future = scheduler.scheduleWithFixedDelay({ PostmanCheckAction(this).invoke() },
                delayMillis, delayMillis, TimeUnit.MILLISECONDS)
        }
    }

    fun stopTimer() {
        // false lets a run in progress finish.
        future?.cancel(false)
        future = null
    }

    /** Minutes of inactivity after which a visit expires. */
    override fun getVisitDuration(): Int = visitDuration

    override fun setVisitDuration(minutes: Int) {
        visitDuration = minutes
    }

    /**
     * Milliseconds since this tracker was made.
     */
    override fun getElapsedTime(): Long = System.currentTimeMillis() - startedAt

    override fun getFuture(): ScheduledFuture<*>? = future

    override fun setFuture(future: ScheduledFuture<*>?) {
        this.future = future
    }

    /** The delay between periodic sends. */
    override fun setDelay(millis: Long) {
        delayMillis = millis
    }

    /** On returning to the foreground: periodic sends resume, and an expired visit is renewed. */
    fun sendSessionEvent(session: ActiveSession) {
        eventExecutor.execute {
            // Nothing happens before the website is active.
            if (!status().allowsToSaveEventsToDatabase()) return@execute
            // Ends a pause and restarts the periodic sends.
            cancel()
            val websiteId = currentWebsiteId() ?: return@execute
            val state = session()
            // Set before the expiry check, so the visit checked is this website's.
            state.contextKey = websiteId
            if (state.isVisitExpired()) {
                var report: HeartbeatReport? = null
                // The report is read right after, so it stays null, and no visit starts, unless
                // the collector calls back at once.
                locator.getMetricsCollector().collectReport { report = HeartbeatReport(it) }
                // Metrics are cleared once read into the report.
                locator.getPreferenceStore().clearMetrics()
                report?.let { startVisit(websiteId, it, false) { stored -> if (!paused) sendStored(stored) } }
            }
        }
    }

    /** Keeps an event until the website's status is known. */
    fun storePreverifiedEvent(event: Event, callback: () -> Unit) {
        synchronized(preverifiedEvents) { preverifiedEvents.add(event) }
        // Runs on the calling thread, right after the event is kept.
        callback()
    }

    /** Stores the event, starting a new visit first when the last one expired, and sends it. */
    fun saveEventRegular(event: Event, force: Boolean, callback: () -> Unit) {
        storeEvent(event, force) { stored ->
            if (!paused) sendStored(stored)
            callback()
        }
    }

    private fun storeEvent(event: Event, force: Boolean, onStored: (List<EventEntity>) -> Unit) {
        // Without a website nothing is stored and onStored gets an empty list.
        val websiteId = currentWebsiteId() ?: return onStored(emptyList())
        val state = session()
        state.contextKey = websiteId
        // force starts a new visit even while the current one is live.
        if (force || state.isVisitExpired()) {
            startVisit(websiteId, event, force, onStored)
        } else {
            saveEventWithVisit(event, null, websiteId, force, SingleItemListCallback(onStored))
        }
    }

    /** A new visit: its app-visit and visit events, then the event, in that order. */
    private fun startVisit(websiteId: WebsiteId, event: Event, force: Boolean, onStored: (List<EventEntity>) -> Unit) {
        // Without a new visit id nothing is stored.
        val visitId = session().startNewVisit() ?: return onStored(emptyList())
        // The app-visit event is stored first; the callback stores the rest.
        saveEventWithVisit(AppVisitEvent(contextInfo()), visitId, websiteId, force,
            SessionFetchCallback(this, visitId, websiteId, event, force, onStored))
    }

    /**
     * Stores one event under the given visit and website, or the current ones. The callback gets the
     * stored event, or null when the rules dropped it or it could not be stored.
     */
    fun saveEventWithVisit(event: Event, visitId: VisitId?, websiteId: WebsiteId?, force: Boolean, callback: (EventEntity?) -> Unit) {
        val state = session()
        val visit = visitId ?: state.getCurrentVisitId()
        val website = websiteId ?: currentWebsiteId()
        // Without a visit or a website nothing is stored.
        if (visit == null || website == null) return callback(null)
        // The page-view id moves only for page views, the sequence for every event, both before
        // generateEvent, whose zeros pick up the new values.
        if (event.name() == SdkConstants.PAGEVIEW_EVENT) state.incrementPageViewId()
        state.incrementSequenceId()
        val entity = generateEvent(event.name(), 0, website, visit.value, 0L, event.isPersistent(), event.getParams())
        state.refreshLastRequestTime()
        // The rules may drop the event; the callback then gets null.
        val eligible = filterEligibleEvent(entity) ?: return callback(null)
        // Hands the eligible event to the database, which calls back with what it stored.
        locator.getEventDao().forEachEvent(eligible, callback)
    }

    /**
     * An event of the current device with the given ids; a zero or null id takes the session's
     * current one. Every event is stored and sent in order, persistent or not.
     */
    fun generateEvent(name: String, sequence: Int, websiteId: WebsiteId?, visitId: Long, pageViewId: Long,
                      isPersistent: Boolean, params: HashMap<String, String>): EventEntity {
        // Zero ids fall back to the session's current ones; with no website the id is 0.
        val state = session()
        return EventEntity(
            visitIdentifier = if (visitId != 0L) visitId else state.getCurrentVisitId()?.value ?: 0L,
            websiteId = (websiteId ?: currentWebsiteId())?.value ?: 0L,
            name = name,
            deviceId = state.getDeviceIdentifier()?.value?.toString() ?: "",
            device = state.getDeviceType(),
            status = SendStatus.PENDING,
            createdAt = state.getCurrentTimestamp(),
            pageViewId = if (pageViewId != 0L) pageViewId else state.getCurrentPageViewId(),
            sequence = if (sequence != 0) sequence.toLong() else state.sequenceId,
            attributeMap = HashMap(params)
        )
    }

    /** The event after the server's rules, or null when a rule removes it. */
    fun filterEligibleEvent(entity: EventEntity) = modifier.process(entity)

    /**
     * Stored under the given visit and website, without forcing a new visit.
     */
    fun generateVisitEvent(visitId: VisitId, websiteId: WebsiteId, callback: (EventEntity?) -> Unit) {
        saveEventWithVisit(VisitEvent(contextInfo()), visitId, websiteId, false, callback)
    }

    /** Stores and sends an SDK error as a debug event. */
    fun sendErrorEvent(error: InternalError, callback: (EventEntity) -> Unit) {
        eventExecutor.execute {
            // Errors before the website is active are dropped.
            if (!status().allowsToSaveEventsToDatabase()) return@execute
            storeEvent(DebugErrorEvent(error.key, error.value), false) { stored ->
                if (!paused) sendStored(stored)
                stored.forEach(callback)
            }
        }
    }

    /** Routes the stored events; a conversion goes out once and its row is removed. */
    private fun sendStored(entities: List<EventEntity>) {
        // An empty list sends nothing.
        if (entities.isEmpty()) return
        EventRouter(this) {}.invoke(entities)
        // Only stored conversions, which have an id, are removed, after they were routed.
        val conversions = entities.filter { it.name == SdkConstants.CONVERSION_EVENT }.mapNotNull { it.id }
        if (conversions.isNotEmpty()) storageExecutor.execute {
            // One delete call per conversion id.
            conversions.forEach { locator.getEventDao().deleteEventNames(arrayListOf("$it")) }
        }
    }

    /** Sends one event; the callback runs once a send succeeds. */
    fun sendEvent(entity: EventEntity, callback: (EventEntity) -> Unit) {
        // A failed send is ignored here.
        fetchAndSendEvents(listOf(entity), { callback(entity) }, {})
    }

    /**
     * Sends the events in batches of at most [SdkConstants.BATCH_SIZE], each after the one before
     * succeeded. Events queued meanwhile go out after the last batch.
     */
    fun sendEventsList(events: List<EventEntity>, onDone: () -> Unit = {}) {
        // With a batch size of 50, 120 events go as 50, 50 and 20.
        val batch = events.take(SdkConstants.BATCH_SIZE)
        val rest = events.drop(SdkConstants.BATCH_SIZE)
        // The next batch waits for this one's success; on failure onDone runs and the rest are not
        // sent here.
        fetchAndSendEvents(batch, {
            if (rest.isNotEmpty()) {
                sendEventsList(rest, onDone)
            } else {
                onDone()
                // Checked on the network thread, after the last batch was handed over.
                networkExecutor.execute {
                    if (locator.getRequestQueue().getQueued().isNotEmpty()) sendEventsList(emptyList())
                }
            }
        }, onDone)
    }

    fun fetchAndSendEvents(events: List<EventEntity>, onSuccess: () -> Unit, onError: () -> Unit) {
        networkExecutor.execute {
            // Every queue call runs on the network thread, in submission order.
            locator.getRequestQueue().enqueue(locator.getEventParamsMapper().toRequests(events), onSuccess, onError)
        }
    }

    companion object {
        /**
         * How long addOrders waits for its orders to be stored.
         */
        private const val STORE_TIMEOUT_SECONDS = 10L

        fun fetchAndSendEvents(owner: EventTracker, items: List<EventEntity>, onDone: () -> Unit) {
            owner.sendEventsList(items, onDone)
        }
    }
}
