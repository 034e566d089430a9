package co.ixleza.sdk;

/**
 * Holds the retry timer and records and submits text opt-ins for a session state.
 */
public interface VisitTracker {
    void setRetryTimer(ExponentialRetryTimer retryTimer);

    void submitTextOptIn(SessionState state);

    void recordTextOptIn(SessionState state, PhoneNumber phoneNumber, String legalClaim);

    ExponentialRetryTimer getRetryTimer();
}
