/*
 * Declares the SDK's persisted key/value state: device, visit, page view and sequence ids, request
 * and metric timings, offline and lost-connection times, metrics and errors kept as strings, the
 * pending text opt-in JSON, and visit sessions per website id. Most getters take a default value
 * argument, and the raw SharedPreferences is exposed as well.
 */
package co.ixleza.sdk;

import android.content.SharedPreferences;

import co.ixleza.sdk.models.metrics.Intensity;

import java.util.HashMap;

public interface PreferenceStore {
    String getTextOptInEvent();
    Intensity getIntensity();
    SharedPreferences getPreferences();
    WebsiteId getLastWebsiteId();
    HashMap<WebsiteId, VisitSession> getSessionMap();
    String getSdkErrors(String defaultValue);
    String getDatabaseStorage(String defaultValue);
    <T> Object getValue(String key, T defaultValue);
    boolean isContextInfoEnabled();
    boolean isLowerVersionReported();
    void clearTextOptInEvent();
    <T> void putValue(String key, T value);
    void setSdkErrors(String errors);
    void setPostResults(String results);
    void setDeviceId(long deviceId);
    void setContextInfoEnabled(boolean enabled);
    void setLastRequestTime(long time);
    void setIntensity(Intensity intensity);
    void setPageViewId(long pageViewId);
    void setMetricDuration(long duration);
    /**
     * Duration is an int here, while the other timings are longs.
     */
    void setDuration(int duration);
    void setOfflineDuration(long duration);
    void setLastWebsiteId(WebsiteId websiteId);
    void setSessionMap(HashMap<WebsiteId, VisitSession> map);
    void setTextOptInEvent(String json);
    void setVisitId(long visitId);
    void setDatabaseStorage(String value);
    void setMetricTime(long time);
    void setLostConnectionTime(long time);
    long getVisitId(long defaultValue);
    long getLostConnectionTime(long defaultValue);
    long getOfflineDuration(long defaultValue);
    int getDuration(int defaultValue);
    long getPageViewId(long defaultValue);
    String getPostResults(String defaultValue);
    void setSequenceId(long sequenceId);
    void setLowerVersionReported(boolean reported);
    /**
     * Removes the stored metrics.
     */
    void clearMetrics();

    long getLastRequestTime(long defaultValue);
    long getMetricDuration(long defaultValue);
    long getMetricTime(long defaultValue);
    long getSequenceId(long defaultValue);
    long getDeviceId(long defaultValue);
}
