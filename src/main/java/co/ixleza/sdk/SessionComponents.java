/*
 * Declares session-scoped parts: repository, preferences and session state, with a replaceable
 * retry timer and session key.
 */
package co.ixleza.sdk;

public interface SessionComponents {
    ExponentialRetryTimer getRetryTimer();
    EventRepository getEventRepository();
    PreferenceStore getPreferenceStore();
    SessionState getSessionState();
    void setRetryTimer(ExponentialRetryTimer retryTimer);
    void setSessionKey(WebsiteId key);
}
