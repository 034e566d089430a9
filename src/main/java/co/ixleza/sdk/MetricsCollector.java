/*
 * Declares collection of SDK health metrics: error records with listeners, post outcomes,
 * per-batch traffic intensity and offline time, which are gathered into a report and can be
 * flushed on demand.
 */
package co.ixleza.sdk;

import co.ixleza.sdk.models.metrics.EventsTrafficAttemptsReport;
import co.ixleza.sdk.models.metrics.EventsTrafficIntensity;
import co.ixleza.sdk.models.metrics.MetricsReport;
import co.ixleza.sdk.models.metrics.SdkErrorMetric;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MetricsCollector {
    void addErrorListener(SdkErrorListener listener);
    void recordError(SdkErrorMetric metric);
    EventsTrafficAttemptsReport getTrafficAttemptsReport();
    EventsTrafficIntensity getTrafficIntensity();
    void flush();
    void recordPostResult(boolean succeeded);
    /**
     * The MetricsReport is delivered through the callback rather than returned.
     */
    void collectReport(Function1<? super MetricsReport, Unit> callback);
    /**
     * Adds one sent batch's event count to the traffic intensity.
     */
    void recordIntensity(int eventCount);
    ArrayList<String> getSdkErrorNames();
    long getOfflineDuration();
    void addOfflineDuration(long seconds);
}
