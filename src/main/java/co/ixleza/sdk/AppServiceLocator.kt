/*
 * Builds and hands out the SDK's shared components from one Android context and database name,
 * acting as the SdkComponents that every factory and provider receives. Each component sits behind
 * a Kotlin lazy delegate, so it is created on its first request and the same object is returned on
 * later ones. Most providers are given this locator, so a component can pull its own dependencies
 * through these getters while it is being built. The session state is the exception: it is not
 * cached here and comes from the single instance that VisitSessionManager keeps.
 */
package co.ixleza.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager

class AppServiceLocator(
    val context: Context,
    val dbName: String
) : SdkComponents {

    /**
     * Lazy with the default synchronized mode, so concurrent first calls still produce a single
     * store.
     */
    private val sharedPrefsStore by lazy {
        SharedPrefsStore(context)
    }
    private val connectivity by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    /**
     * Factories passed without this locator build their component with no access to the other
     * components.
     */
    private val apiClient by lazy(ApiClientFactory)
    /**
     * Takes the locator, so the helper can reach context and dbName through it when first
     * requested.
     */
    private val dbHelper by lazy(EventDatabaseHelperFactory(this))

    private val eventKeeper: EventDao by lazy(EventKeeperProvider(this))
    private val backendClient: EventRepository by lazy(LocatorFactory(this))
    private val eventHistory: EventManager by lazy(RegistryProvider(this))
    private val networkMonitor: LifecycleObserver by lazy(NetworkMonitorFactory(this))
    private val paramsMapper by lazy(DefaultStoreFactory)
    private val eventBatcher: RequestQueue by lazy(ConfigFactory(this))
    private val metrics: MetricsCollector by lazy(EventServiceProvider(this))
    private val tracker: SessionComponents by lazy(StoreProvider(this))
    private val websiteRepository: StatusRepository by lazy(StateProvider(this))
    private val sessionTracker: SdkStateObserver by lazy(SessionProvider(this))
    private val textOptIn: VisitTracker by lazy(ConfigProvider(this))
    private val conversionSender: RequestSender by lazy(ConfigSupplier)
    private val lifecycleTracker: ActivityCallbacks by lazy(ClientProvider)

    /**
     * Built directly rather than through a factory, because it needs nothing from the locator.
     */
    private val eventModifier: PayloadProcessor by lazy {
        EventModifier()
    }

    /**
     * The timeout only matters on the first call: once VisitSessionManager has its instance, later
     * calls return it unchanged and ignore the new timeout.
     */
    override fun getSessionState(timeout: Int): SessionState = VisitSessionManager.initialize(context = context, timeout = timeout, repository = this)

    /**
     * Asks the cached helper for a writable database on every call instead of holding the database
     * itself.
     */
    override fun getDatabase(): SQLiteDatabase = getDatabaseHelper().writableDatabase

    override fun getStatusRepository(): StatusRepository = websiteRepository

    override fun getConnectivityManager(): ConnectivityManager = connectivity

    override fun getPreferenceStore(): PreferenceStore = sharedPrefsStore

    override fun getHttpClient(): HttpClient = apiClient

    override fun getSdkStateObserver(): SdkStateObserver = sessionTracker

    override fun getEventDao(): EventDao = eventKeeper

    override fun getEventRepository(): EventRepository = backendClient

    override fun getDatabaseHelper(): EventDatabaseHelper = dbHelper

    override fun getRequestQueue(): RequestQueue = eventBatcher

    override fun getPayloadProcessor(): PayloadProcessor = eventModifier

    override fun getEventParamsMapper(): EventParamsMapper = paramsMapper

    override fun getEventManager(): EventManager = eventHistory

    override fun getLifecycleObserver(): LifecycleObserver = networkMonitor

    override fun getRequestSender(): RequestSender = conversionSender

    override fun getMetricsCollector(): MetricsCollector = metrics

    override fun getVisitTracker(): VisitTracker = textOptIn

    override fun getSessionComponents(): SessionComponents = tracker

    override fun getActivityCallbacks(): ActivityCallbacks = lifecycleTracker
}
