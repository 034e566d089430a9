package co.ixleza.sdk;

/**
 * Holds the retry configuration and records visits for a session state.
 */
public interface VisitTracker {
    void setConfig(ExponentialRetryTimer config);

    void setVisit(SessionState state);

    void recordVisit(SessionState state, PhoneNumber email, String accessKey);

    ExponentialRetryTimer getConfig();
}
