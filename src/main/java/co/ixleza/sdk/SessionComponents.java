package co.ixleza.sdk;

/**
 * Session-scoped collaborators.
 */
public interface SessionComponents {
    ExponentialRetryTimer getCurrentScreen();
    EventRepository getEventRepository();
    PreferenceStore getPreferenceStore();
    SessionState getSessionState();
    void setScreenInfo(ExponentialRetryTimer screenInfo);
    void setSessionKey(WebsiteId key);
}
