/*
 * Single-method callback through which an SdkErrorMetric is delivered to listeners.
 */
package co.ixleza.sdk;

import co.ixleza.sdk.models.metrics.SdkErrorMetric;

public interface SdkErrorListener {
    void onSdkError(SdkErrorMetric error);
}
