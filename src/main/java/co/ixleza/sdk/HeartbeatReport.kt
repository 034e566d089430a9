/*
 * Wraps a metrics report as a non-persistent event named heartbeat whose params flatten the
 * report's opt-out, user and device metrics into strings keyed by section prefix.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.MetricsReport

internal class HeartbeatReport(
    val metricsReport: MetricsReport
) : Event {

    override fun name(): String {
        return "heartbeat"
    }

    override fun getParams(): HashMap<String, String> {
        // SDK errors are joined with commas inside brackets, so errors a and b give "[ a, b ]".
        return hashMapOf(
            "app_metrics:deviceapptracking" to metricsReport.optOutStateReport.deviceAppTracking.toString(),
            "user_metrics:networkintensity" to metricsReport.userMetricsReport.networkIntensity.toString(),
            "user_metrics:postresults" to metricsReport.userMetricsReport.postResults.toString(),
            "user_metrics:sdkerrors" to "[ ${metricsReport.userMetricsReport.sdkErrors.joinToString()} ]",
            "device_metrics:offlineduration" to metricsReport.deviceMetricsReport.offlineDuration.toString(),
            "device_metrics:osversion" to metricsReport.deviceMetricsReport.osVersion
        )
    }

    override fun isPersistent(): Boolean {
        return false
    }
}
