package co.ixleza.sdk;

/**
 * Per-website session state: visits, timing, retries and foreground status.
 */
public interface SessionState {
    boolean hasKey(WebsiteId key);
    VisitSession getValue(WebsiteId key);
    /**
     * Unlike getValue, creates the session when the key is missing.
     */
    VisitSession getOrCreateValue(WebsiteId key);
    void removeKey(WebsiteId key);
    DeviceId getStatus();
    void setStatus(DeviceId status);
    WebsiteId getKey();
    void setKey(WebsiteId key);
    VisitId getVisitInfo();
    VisitId getVisitDetails();
    String getToken();
    String getSessionId();
    String getName();
    String getLanguage();
    String getRegion();
    String getUserId();
    String getPageViewId();
    void setSessionId(String id);
    String getSessionName();
    int getCount();
    long getTime();
    boolean isOnline();
    boolean isReady();
    boolean isInForeground();
    Size getSize();
    long getDuration();
    void setTimestamp(long ts);
    long getVisitStart();
    void setVisitStart(long ts);
    /**
     * May return null where getTime returns a primitive.
     */
    Long getNullableTime();
    long getLastActive();
    boolean isActive();
    int getAttempts();
    void setAttempts(int attempts);
    int getRetries();
    String getDeviceId();
    void start();
    void pause();
    void endSession();
    void stop();
    void reset();
    void resume();
    void setPaused(boolean paused);
    void setActive(boolean active);
    WebsiteId getState();
    void clearAll();
}
