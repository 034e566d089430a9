package co.ixleza.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager

/**
 * Holds lazily created SDK components, each built on first use and then reused for this locator's
 * lifetime.
 */
class AppServiceLocator(
    val context: Context,
    val dbName: String
) : SdkComponents {

    private val storage by lazy {
        SharedPrefsStore(context)
    }
    private val connectivity by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    private val clock by lazy(ApiClientFactory)
    /**
     * The database helper opens only when first requested; getDatabase always returns its writable
     * database.
     */
    private val dbHelper by lazy(EventDatabaseHelperFactory(this))

    private val eventQueue: EventDao by lazy(SessionProvider2(this))
    private val backend: EventRepository by lazy(LocatorFactory(this))
    private val history: EventManager by lazy(RegistryProvider(this))
    private val eventSender: LifecycleObserver by lazy(SessionFactory2(this))
    private val configProvider by lazy(DefaultStoreFactory)
    private val networkClient: RequestQueue by lazy(ConfigFactory(this))
    private val errorReporter: MetricsCollector by lazy(EventServiceProvider(this))
    private val preferences: SessionComponents by lazy(StoreProvider(this))
    private val jobScheduler: StatusRepository by lazy(StateProvider(this))
    private val settingsStore: SdkStateObserver by lazy(SessionProvider(this))
    private val textOptIn: VisitTracker by lazy(ConfigProvider(this))
    private val crypto: RequestSender by lazy(ConfigSupplier)
    private val idGenerator: ActivityCallbacks by lazy(ClientProvider)

    private val logger: PayloadProcessor by lazy {
        EventModifier()
    }

    /**
     * Delegates to the process-wide singleton, so the timeout argument only matters on the first
     * call.
     */
    override fun getSessionState(i: Int): SessionState = VisitSessionManager.initialize(context = context, attempts = i, repository = this)

    override fun getDatabase(): SQLiteDatabase = getDeviceInfo().writableDatabase

    override fun getNetworkMonitor(): StatusRepository = jobScheduler

    override fun getConnectivityManager(): ConnectivityManager = connectivity

    override fun getPreferenceStore(): PreferenceStore = storage

    override fun getHttpClient(): HttpClient = clock

    override fun getComponentContext(): SdkStateObserver = settingsStore

    override fun getEventDao(): EventDao = eventQueue

    override fun getEventRepository(): EventRepository = backend

    override fun getDeviceInfo(): EventDatabaseHelper = dbHelper

    override fun getRequestQueue(): RequestQueue = networkClient

    override fun getPayloadProcessor(): PayloadProcessor = logger

    override fun getConfiguration(): EventParamsMapper = configProvider

    override fun getEventManager(): EventManager = history

    override fun getLifecycleObserver(): LifecycleObserver = eventSender

    override fun getTaskExecutor(): RequestSender = crypto

    override fun getMetricsCollector(): MetricsCollector = errorReporter

    override fun getAppInfo(): VisitTracker = textOptIn

    override fun getSessionComponents(): SessionComponents = preferences

    override fun getActivityCallbacks(): ActivityCallbacks = idGenerator
}
