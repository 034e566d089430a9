package co.ixleza.sdk;

import android.content.SharedPreferences;

import co.ixleza.sdk.models.metrics.Intensity;

import java.util.HashMap;

/**
 * Key-value persistence for session, timing, retry and device state, backed by SharedPreferences.
 */
public interface PreferenceStore {
    String getCurrentToken();
    Intensity getIntensity();
    SharedPreferences getPreferences();
    WebsiteId getSessionKey();
    HashMap<WebsiteId, VisitSession> getSessionMap();
    String getStringByKey(String key);
    String getStringOrDefault(String key);
    <T> Object getValue(String key, T defaultValue);
    boolean hasSession();
    boolean isDeviceRegistered();
    void clear();
    <T> void putValue(String key, T value);
    void removeKey(String key);
    void removeValue(String key);
    void setDuration(long time);
    void setFlag(boolean enabled);
    void setHeartbeat(long time);
    void setIntensity(Intensity intensity);
    void setLastUpdate(long time);
    void setPageViewTime(long time);
    void setRetryCount(int count);
    void setRequestTime(long time);
    void setSessionKey(WebsiteId key);
    /**
     * The map is keyed by WebsiteId, one VisitSession per website.
     */
    void setSessionMap(HashMap<WebsiteId, VisitSession> map);
    void setStringValue(String value);
    void setTimeout(long time);
    void setUrl(String url);
    void setVisitCount(long count);
    void setVisitTime(long time);
    long getLongOrDefault(long defaultValue);
    long getLastTouch(long defaultValue);
    long getLastEventTime(long defaultValue);
    int getIntValue(int defaultValue);
    long getLongValue(long defaultValue);
    String getStringValue(String key);
    void setLongValue(long value);
    void setBooleanValue(boolean value);
    /**
     * Writes made through the setters are expected to persist only once this is called.
     */
    void commit();

    long getSequence(long defaultValue);
    long getSessionStart(long defaultValue);
    long getTotalTime(long defaultValue);
    long getDelay(long defaultValue);
    long getRetention(long defaultValue);
}
