package co.ixleza.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager

/**
 * Holds lazily created SDK components, each built on first use and then reused for this locator's
 * lifetime.
 */
class AppServiceLocator(
    private val context: Context,
    private val dbName: String
) : SdkRepository {

    private val storage by lazy {
        SharedPrefsStore(context)
    }
    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    private val clock by lazy {
        SystemTimeSource()
    }
    /**
     * The database helper opens only when first requested; getDatabase always returns its writable
     * database.
     */
    private val dbHelper by lazy {
        EventDatabaseHelper(context, dbName)
    }

    private val eventQueue by lazy {
        EventStore(ObjectMapper())
    }
    private val eventRepository: EventRepository by lazy {
        EventRepositoryImpl(this)
    }
    private val eventManager: EventManager by lazy {
        EventManager(this)
    }
    private val eventSender: LifecycleObserver by lazy {
        EventSender(this)
    }
    private val configProvider by lazy {
        EventParamsMapper(this)
    }
    private val networkClient: RequestQueue by lazy {
        RequestQueue(this)
    }
    private val errorReporter: MetricsReporter by lazy {
        MetricsCollector(this)
    }
    private val preferences: SessionComponents by lazy {
        SessionComponents(this)
    }
    /**
     * Scheduler wiring uses the interval data source and worker with an interval value of 60.
     */
    private val jobScheduler: SdkManager by lazy {
        SdkManager(
            this, IntervalDataSource::class.java,
            IntervalDataWorker::class.java,
            60
        )
    }
    private val settingsStore: SdkStateObserver by lazy {
        SdkStateObserver(this)
    }
    private val appInfo: VisitTracker by lazy {
        VisitTracker(this)
    }
    private val crypto: RequestSender by lazy {
        RequestSender(this)
    }
    private val idGenerator: ActivityCallbacks by lazy {
        AndroidActivityCallbacks()
    }

    private val logger: PayloadProcessor by lazy {
        PayloadProcessor()
    }

    /**
     * Delegates to the process-wide singleton, so the timeout argument only matters on the first
     * call.
     */
    override fun getSessionState(i: Int): SessionState = VisitSessionManager.initialize(context = context, attempts = i, repository = this)

    override fun getDatabase(): SQLiteDatabase = getDeviceInfo().writableDatabase

    override fun getNetworkMonitor(): SdkManager = jobScheduler

    override fun getConnectivityManager(): ConnectivityManager = connectivityManager

    override fun getPreferenceStore(): PreferenceStore = storage

    override fun getHttpClient(): HttpClient = clock

    override fun getComponentContext(): SdkStateObserver = settingsStore

    override fun getEventDao(): EventDao = eventQueue

    override fun getEventRepository(): EventRepository = eventRepository

    override fun getDeviceInfo(): EventDatabaseHelper = dbHelper

    override fun getRequestQueue(): RequestQueue = networkClient

    override fun getPayloadProcessor(): PayloadProcessor = logger

    override fun getConfiguration(): EventParamsMapper = configProvider

    override fun getEventManager(): EventManager = eventManager

    override fun getLifecycleObserver(): LifecycleObserver = eventSender

    override fun getTaskExecutor(): RequestSender = crypto

    override fun getMetricsCollector(): MetricsReporter = errorReporter

    override fun getAppInfo(): VisitTracker = appInfo

    override fun getSessionComponents(): SessionComponents = preferences

    override fun getActivityCallbacks(): ActivityCallbacks = idGenerator
}
