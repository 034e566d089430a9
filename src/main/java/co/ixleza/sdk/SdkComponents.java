/*
 * Declares the SDK's dependency container, with a getter for each collaborator, spanning SQLite
 * storage and the DAO, preferences, the HTTP client and repositories, the request queue and
 * sender, lifecycle and connectivity observers, and metrics and session parts.
 */
package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

public interface SdkComponents {
    VisitTracker getVisitTracker();
    ActivityCallbacks getActivityCallbacks();
    EventDao getEventDao();
    LifecycleObserver getLifecycleObserver();
    SdkStateObserver getSdkStateObserver();
    EventParamsMapper getEventParamsMapper();
    SQLiteDatabase getDatabase();
    ConnectivityManager getConnectivityManager();
    EventManager getEventManager();
    EventRepository getEventRepository();
    StatusRepository getStatusRepository();
    HttpClient getHttpClient();
    EventDatabaseHelper getDatabaseHelper();
    PayloadProcessor getPayloadProcessor();
    PreferenceStore getPreferenceStore();
    RequestQueue getRequestQueue();
    RequestSender getRequestSender();
    MetricsCollector getMetricsCollector();
    /**
     * SessionComponents exposes its own repository, preferences and retry timer getters as well.
     */
    SessionComponents getSessionComponents();
    /**
     * Returns the session state for the given timeout.
     */
    SessionState getSessionState(int timeout);
}
