package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

/**
 * Service locator holding every SDK component.
 */
public interface SdkComponents {
    VisitTracker getAppInfo();
    ActivityCallbacks getActivityCallbacks();
    EventDao getEventDao();
    LifecycleObserver getLifecycleObserver();
    SdkStateObserver getComponentContext();
    EventParamsMapper getConfiguration();
    SQLiteDatabase getDatabase();
    ConnectivityManager getConnectivityManager();
    EventManager getEventManager();
    EventRepository getEventRepository();
    /**
     * Note that getNetworkMonitor returns the website status repository.
     */
    StatusRepository getNetworkMonitor();
    HttpClient getHttpClient();
    EventDatabaseHelper getDeviceInfo();
    PayloadProcessor getPayloadProcessor();
    PreferenceStore getPreferenceStore();
    RequestQueue getRequestQueue();
    RequestSender getTaskExecutor();
    MetricsCollector getMetricsCollector();
    SessionComponents getSessionComponents();
    /**
     * Returns the session state for the given type code.
     */
    SessionState getSessionState(int type);
}
